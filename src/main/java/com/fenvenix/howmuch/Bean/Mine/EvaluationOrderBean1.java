/*
 * Holds the same order record as EvaluationOrderBean, with its own nested tracking types. It
 * differs in two ways: attachInfo is a structured WechatInfoBean.AttachInfoBean rather than text,
 * and there are no coupon fields. Tracking data flows from the order through
 * EvaluationOrderExpressResult to a list of EvaluationOrderExpressDetails status-and-time entries.
 * All members are plain accessors with no checks. Because the class is Serializable, writing an
 * instance needs every object it references to be serializable too, including the attach info, the
 * evaluation detail and both addresses.
 */
package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluationOrderBean1 implements Serializable {
    private int _id;
    /**
     * The matching field in EvaluationOrderBean is a String, so copying between the two order
     * classes cannot assign this field directly.
     */
    private WechatInfoBean.AttachInfoBean attachInfo;
    private String convertPrice;
    private String createTime;
    private Evaluations evalDetail;
    private EvaluationOrderExpressResult expressInfo;
    private String no;
    /**
     * Kept as a raw int; this class gives no meaning to particular values and accepts any.
     */
    private int orderStateInt;
    private String payTime;
    private AddressBean receiptAddressMini;
    private AddressBean sendAddressMini;
    private String summary;
    private float convertSellServiceCharge;
    /**
     * Both charges are float, so a decimal price such as 19.9 is held only approximately, and an
     * exact comparison with == can fail.
     */
    private float convertOriginalPrice;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public WechatInfoBean.AttachInfoBean getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(WechatInfoBean.AttachInfoBean attachInfo) {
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
     * These nested classes share simple names with those inside EvaluationOrderBean but are
     * distinct types, so a list of one cannot be assigned to a field that expects the other.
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

    /**
     * Static nested and Serializable, so it can be built and written without an enclosing order;
     * its list holds the Serializable EvaluationOrderExpressDetails type shown above.
     */
    public static class EvaluationOrderExpressResult implements Serializable {
        private String deliverystatus;
        private String issign;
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

        /**
         * Returns the stored list itself, which is null until set; callers that add to it change
         * this result directly.
         */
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
