package com.fenvenix.howmuch.Bean.Home;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A WeChat payment order: order number, amount, coupon and the fields of the pay request.
 */
public class WechatInfoBean {
    private String no;
    private int amount;
    private String couponNo;
    private AttachInfoBean attachInfo;

    public String getNo() {
        return no;
    }

    public int getAmount() {
        return amount;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public AttachInfoBean getAttachInfo() {
        return attachInfo;
    }

    public static class AttachInfoBean implements Serializable {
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
