/*
 * Holds one pricing response as plain data: an outer envelope pairs a PResultBean payload with a
 * boolean flag and a message string. The payload holds one item record with its category, price,
 * bidding, repair-image and order fields, plus a nested ReceiptAddressMini for an address. No
 * method computes anything: every getter returns the stored value or reference and every setter
 * overwrites it, so whatever fills the object decides its contents. Both nested classes are inner
 * (non-static), so a PResultBean needs an existing PriceResultBean and a ReceiptAddressMini needs
 * an existing PResultBean. Fields left unset keep Java defaults of 0, false or null.
 */
package com.fenvenix.howmuch.Bean.Common;

import java.util.ArrayList;

public class PriceResultBean{

    /**
     * Null until setObj is called, and no accessor guards against that, so chained calls such as
     * getObj().getCover() must check for null first.
     */
    private PResultBean obj;
    /**
     * Defaults to false when never set, so a missing flag reads the same as an explicit false.
     */
    private boolean state;
    /**
     * May be null when no message was set; nothing here checks it.
     */
    private String msg;

    public PResultBean getObj() {
        return obj;
    }

    public void setObj(PResultBean obj) {
        this.obj = obj;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * As an inner class, each PResultBean carries a hidden reference to an enclosing
     * PriceResultBean. Outside code must write outer.new PResultBean(), and any tool that creates
     * instances by itself has to supply that enclosing instance.
     */
    public class PResultBean {

        /**
         * The leading underscore is kept in get_id/set_id, so the field name and the
         * accessor-derived property name are both _id.
         */
        private int _id;
        private String cover;
        private int classID;
        private String className;
        private int secondID;
        private String secondName;
        private String summary;
        /**
         * lockTime, buyDate, finishTime, recoveryOverTime and time are raw strings with no parsing
         * or format check here, so comparing or doing arithmetic on them needs parsing first.
         */
        private String lockTime;
        /**
         * A bare int with no range check; when unset it reads as 0, which cannot be told apart
         * from a real 0.
         */
        private int infoState;
        private String buyDate;
        private String finishTime;
        /**
         * The isX booleans (isComplete, isPay, isRecovery, isNeedBiddingPrice, isBiddingOverTime,
         * isOverToOrder, isRepairImg) pair with accessors named isX()/setX(). The property derived
         * from those accessors therefore drops the prefix (complete) while the field keeps it
         * (isComplete), so mapping by field and mapping by accessor use different names.
         */
        private boolean isComplete;
        private boolean isPay;
        private boolean isRecovery;
        /**
         * aboutPrice and marketPrice are strings while biddingsPrice is an int, so comparing them
         * needs a parse; an unset string is null, but an unset int is 0.
         */
        private String aboutPrice;
        private String marketPrice;
        private String evalDescription;
        /**
         * needMarketValue and needRecoveryValue have no is prefix, so unlike the isX flags their
         * field and property names are the same.
         */
        private boolean needMarketValue;
        private boolean needRecoveryValue;
        private String texture;    //质地材质
        private String  mogSize;     //尺寸重量
        private boolean isNeedBiddingPrice;
        private String recoveryOverTime;
        private boolean isBiddingOverTime;
        /**
         * countBiddings and biddingsPrice are set independently; nothing here ties the count to
         * the price or rejects negatives.
         */
        private int countBiddings;
        private int biddingsPrice;
        private boolean isOverToOrder;
        private String time;
        /**
         * Stored by reference: setImages keeps the caller's list and getImages returns that same
         * list, so changes made on either side show in the bean. It is null until set, not empty.
         */
        private ArrayList<String>  images;
        /**
         * Null until set. Because ReceiptAddressMini is an inner class of PResultBean, a new one
         * must be created from an existing PResultBean instance.
         */
        private ReceiptAddressMini receiptAddressMini;
        private String orderNo;
        /**
         * These three permission-style flags default to false when the bean is created without
         * them.
         */
        private boolean allowEvaluation;
        private boolean allowRepairImg;
        private boolean allowUserRepairImg;
        private boolean isRepairImg;
        /**
         * An int, so an unset value reads as 0.
         */
        private int  exRepairUID;

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getClassID() {
            return classID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getSecondID() {
            return secondID;
        }

        public void setSecondID(int secondID) {
            this.secondID = secondID;
        }

        public String getSecondName() {
            return secondName;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLockTime() {
            return lockTime;
        }

        public void setLockTime(String lockTime) {
            this.lockTime = lockTime;
        }

        public int getInfoState() {
            return infoState;
        }

        public void setInfoState(int infoState) {
            this.infoState = infoState;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(String finishTime) {
            this.finishTime = finishTime;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public boolean isPay() {
            return isPay;
        }

        public void setPay(boolean pay) {
            isPay = pay;
        }

        public boolean isRecovery() {
            return isRecovery;
        }

        public void setRecovery(boolean recovery) {
            isRecovery = recovery;
        }

        public String getAboutPrice() {
            return aboutPrice;
        }

        public void setAboutPrice(String aboutPrice) {
            this.aboutPrice = aboutPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getEvalDescription() {
            return evalDescription;
        }

        public void setEvalDescription(String evalDescription) {
            this.evalDescription = evalDescription;
        }

        public boolean isNeedMarketValue() {
            return needMarketValue;
        }

        public void setNeedMarketValue(boolean needMarketValue) {
            this.needMarketValue = needMarketValue;
        }

        public boolean isNeedRecoveryValue() {
            return needRecoveryValue;
        }

        public void setNeedRecoveryValue(boolean needRecoveryValue) {
            this.needRecoveryValue = needRecoveryValue;
        }

        public String getTexture() {
            return texture;
        }

        public void setTexture(String texture) {
            this.texture = texture;
        }

        public String getMogSize() {
            return mogSize;
        }

        public void setMogSize(String mogSize) {
            this.mogSize = mogSize;
        }

        public boolean isNeedBiddingPrice() {
            return isNeedBiddingPrice;
        }

        public void setNeedBiddingPrice(boolean needBiddingPrice) {
            isNeedBiddingPrice = needBiddingPrice;
        }

        public String getRecoveryOverTime() {
            return recoveryOverTime;
        }

        public void setRecoveryOverTime(String recoveryOverTime) {
            this.recoveryOverTime = recoveryOverTime;
        }

        public boolean isBiddingOverTime() {
            return isBiddingOverTime;
        }

        public void setBiddingOverTime(boolean biddingOverTime) {
            isBiddingOverTime = biddingOverTime;
        }

        public int getCountBiddings() {
            return countBiddings;
        }

        public void setCountBiddings(int countBiddings) {
            this.countBiddings = countBiddings;
        }

        public int getBiddingsPrice() {
            return biddingsPrice;
        }

        public void setBiddingsPrice(int biddingsPrice) {
            this.biddingsPrice = biddingsPrice;
        }

        public boolean isOverToOrder() {
            return isOverToOrder;
        }

        public void setOverToOrder(boolean overToOrder) {
            isOverToOrder = overToOrder;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Returns the live list rather than a copy, and returns null if setImages was never
         * called.
         */
        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public ReceiptAddressMini getReceiptAddressMini() {
            return receiptAddressMini;
        }

        public void setReceiptAddressMini(ReceiptAddressMini receiptAddressMini) {
            this.receiptAddressMini = receiptAddressMini;
        }

        public boolean isAllowEvaluation() {
            return allowEvaluation;
        }

        public void setAllowEvaluation(boolean allowEvaluation) {
            this.allowEvaluation = allowEvaluation;
        }

        public boolean isAllowRepairImg() {
            return allowRepairImg;
        }

        public void setAllowRepairImg(boolean allowRepairImg) {
            this.allowRepairImg = allowRepairImg;
        }

        public boolean isAllowUserRepairImg() {
            return allowUserRepairImg;
        }

        public void setAllowUserRepairImg(boolean allowUserRepairImg) {
            this.allowUserRepairImg = allowUserRepairImg;
        }

        public boolean isRepairImg() {
            return isRepairImg;
        }

        public void setRepairImg(boolean repairImg) {
            isRepairImg = repairImg;
        }

        public int getExRepairUID() {
            return exRepairUID;
        }

        public void setExRepairUID(int exRepairUID) {
            this.exRepairUID = exRepairUID;
        }

        /**
         * Inner class of PResultBean, so each address holds a hidden reference to the PResultBean
         * it was created from.
         */
        public class ReceiptAddressMini {
            private int _id;
            private String province;
            private String city;
            private String district;
            private String address;
            /**
             * zip and mobile are strings, so leading zeros and formatting are kept; nothing checks
             * their format.
             */
            private String zip;
            private String mobile;
            private String linkName;
            /**
             * Follows the same isX naming as the outer flags: the field is isSys, but the property
             * seen through isSys()/setSys() is sys.
             */
            private boolean isSys;
            /**
             * No code links addressString to province, city, district and address, so updating the
             * parts leaves addressString unchanged, and the reverse.
             */
            private String addressString;

            public int get_id() {
                return _id;
            }

            public void set_id(int _id) {
                this._id = _id;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getZip() {
                return zip;
            }

            public void setZip(String zip) {
                this.zip = zip;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getLinkName() {
                return linkName;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }

            public boolean isSys() {
                return isSys;
            }

            public void setSys(boolean sys) {
                isSys = sys;
            }

            public String getAddressString() {
                return addressString;
            }

            public void setAddressString(String addressString) {
                this.addressString = addressString;
            }
        }
    }
}
