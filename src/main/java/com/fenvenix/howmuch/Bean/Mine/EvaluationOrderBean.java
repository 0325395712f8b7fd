/*
 * Describes one order as a Serializable record: an id and number, several price fields, time
 * strings, an Evaluations detail, send and receipt addresses, and shipment tracking held in the
 * nested EvaluationOrderExpressResult. That tracking result owns a list of
 * EvaluationOrderExpressDetails entries, each a status with its time, so a full order forms a
 * three-level tree. Every member is a direct field accessor with no validation or derived values.
 * Java serialization of an instance walks the whole tree, so every object stored in its fields
 * must itself be serializable for writeObject to succeed.
 */
package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.Common.Evaluations;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and streams written before the change
 * then fail to read back.
 */
public class EvaluationOrderBean implements Serializable {
    private int _id;
    private String attachInfo;
    /**
     * Prices use mixed types: this one is text, the service charge and original price are float,
     * and the coupon price is int, so a coupon amount with a fractional part cannot be held here.
     */
    private String convertPrice;
    private String createTime;
    private Evaluations evalDetail;
    private EvaluationOrderExpressResult expressInfo;
    private String no;
    private int orderStateInt;
    private String payTime;
    private AddressBean receiptAddressMini;
    private AddressBean sendAddressMini;
    private String summary;
    private float convertSellServiceCharge;
    private float convertOriginalPrice;
    private int convertCouponPrice;
    /**
     * The getter and setter follow the boolean bean pattern, so introspection sees a property
     * named userCoupon even though the field is named isUserCoupon.
     */
    private boolean isUserCoupon;

    public boolean isUserCoupon() {
        return isUserCoupon;
    }

    /**
     * The assignment needs no this. because the parameter name userCoupon differs from the field
     * name.
     */
    public void setUserCoupon(boolean userCoupon) {
        isUserCoupon = userCoupon;
    }

    public int getConvertCouponPrice() {
        return convertCouponPrice;
    }

    public void setConvertCouponPrice(int convertCouponPrice) {
        this.convertCouponPrice = convertCouponPrice;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getConvertPrice() {
        return convertPrice;
    }

    public void setConvertPrice(String convertPrice) {
        this.convertPrice = convertPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Evaluations getEvalDetail() {
        return evalDetail;
    }

    public void setEvalDetail(Evaluations evalDetail) {
        this.evalDetail = evalDetail;
    }

    public EvaluationOrderExpressResult getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(EvaluationOrderExpressResult expressInfo) {
        this.expressInfo = expressInfo;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getOrderStateInt() {
        return orderStateInt;
    }

    public void setOrderStateInt(int orderStateInt) {
        this.orderStateInt = orderStateInt;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public float getConvertSellServiceCharge() {
        return convertSellServiceCharge;
    }

    public void setConvertSellServiceCharge(float convertSellServiceCharge) {
        this.convertSellServiceCharge = convertSellServiceCharge;
    }

    public float getConvertOriginalPrice() {
        return convertOriginalPrice;
    }

    public void setConvertOriginalPrice(float convertOriginalPrice) {
        this.convertOriginalPrice = convertOriginalPrice;
    }

    public AddressBean getReceiptAddressMini() {
        return receiptAddressMini;
    }

    public void setReceiptAddressMini(AddressBean receiptAddressMini) {
        this.receiptAddressMini = receiptAddressMini;
    }

    public AddressBean getSendAddressMini() {
        return sendAddressMini;
    }

    public void setSendAddressMini(AddressBean sendAddressMini) {
        this.sendAddressMini = sendAddressMini;
    }

    /**
     * Static nested, so instances need no enclosing EvaluationOrderBean and can be created and
     * serialized on their own.
     */
    public static class EvaluationOrderExpressDetails implements Serializable {
        private String status;
        private String time;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public static class EvaluationOrderExpressResult implements Serializable {
        private String deliverystatus;
        private String issign;
        /**
         * Null until setList runs; the getter hands back the same ArrayList, so edits made through
         * it change this result.
         */
        private ArrayList<EvaluationOrderExpressDetails> list;
        private String number;
        private String type;

        public String getDeliverystatus() {
            return deliverystatus;
        }

        public void setDeliverystatus(String deliverystatus) {
            this.deliverystatus = deliverystatus;
        }

        public String getIssign() {
            return issign;
        }

        public void setIssign(String issign) {
            this.issign = issign;
        }

        public ArrayList<EvaluationOrderExpressDetails> getList() {
            return list;
        }

        public void setList(ArrayList<EvaluationOrderExpressDetails> list) {
            this.list = list;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


}
