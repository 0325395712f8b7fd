package com.fenvenix.howmuch.Bean.Mine;

/**
 * A service order's payment info: obj {no, amount (in hundredths), couponNo}.
 */
public class OrderInfoBean {
    private boolean state;
    private String msg;
    private ObjBean obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String no;
        private int amount;
        private String couponNo;

        public String getNo() {
            return no;
        }

        public int getAmount() {
            return amount;
        }

        public String getCouponNo() {
            return couponNo;
        }
    }
}
