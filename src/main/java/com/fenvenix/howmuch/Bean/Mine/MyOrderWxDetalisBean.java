package com.fenvenix.howmuch.Bean.Mine;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay reply for a shop order {"state","msg","obj"{no, attachInfo{appId, partnerId, prepayId, nonceStr,
 * timeStamp, package, paySign}}}.
 */
public class MyOrderWxDetalisBean {
    private boolean state;
    private String msg;
    private Items obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Items getObj() {
        return obj;
    }

    public static class Items {
        private String no;
        private AttachInfo attachInfo;

        public String getNo() {
            return no;
        }

        public AttachInfo getAttachInfo() {
            return attachInfo;
        }

        public static class AttachInfo {
            private String appId;
            private String partnerId;
            private String prepayId;
            private String nonceStr;
            private String timeStamp;
            @SerializedName("package")
            private String packageX;
            private String paySign;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPaySign() {
                return paySign;
            }
        }
    }
}
