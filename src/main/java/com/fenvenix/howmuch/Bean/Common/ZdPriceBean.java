package com.fenvenix.howmuch.Bean.Common;

/**
 * The price of an order to be paid: obj {amount (in hundredths), referID, referName, toUser, summary}; flag is true
 * while the order is still to be paid.
 */
public class ZdPriceBean {
    private boolean state;
    private String msg;
    private boolean flag;
    private ObjBean obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isFlag() {
        return flag;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int amount;
        private int referID;
        private String referName;
        private int toUser;
        private String summary;

        public int getAmount() {
            return amount;
        }

        public int getReferID() {
            return referID;
        }

        public String getReferName() {
            return referName;
        }

        public int getToUser() {
            return toUser;
        }

        public String getSummary() {
            return summary;
        }
    }
}
