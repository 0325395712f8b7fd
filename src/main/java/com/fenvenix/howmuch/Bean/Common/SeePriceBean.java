/*
 * Represents one price offer attached to an evaluation. It holds ids for the offer, the evaluation
 * and the offering user, the offered price and time, a description, an adoption flag with its
 * time, and category ids and names. It also holds an EvaluationExpertUserInfo with the offering
 * user's name, image, rank and totals. Both classes implement Serializable and only store values
 * through getters and setters, so the whole object can pass through Java serialization as long as
 * every value it holds is serializable.
 */
package com.fenvenix.howmuch.Bean.Common;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field makes earlier serialized copies fail to deserialize.
 */
public class SeePriceBean implements Serializable{

    private int _id;
    private int evalID;
    /**
     * offerUID and offerUserInfo's _id are set separately; nothing here keeps them equal.
     */
    private int offerUID;
    private EvaluationExpertUserInfo offerUserInfo;
    /**
     * An int, so a price with a fractional part cannot be held, and an unset price reads as 0.
     */
    private int offerPrice;
    private String offerTime;
    private String evalDescription;
    /**
     * The accessor-derived property is adopt while the field is isAdopt. adoptTime is set
     * independently, so it may be null even when the flag is true.
     */
    private boolean isAdopt;
    private String adoptTime;
    private int classID;
    private String className;
    private int secondID;
    private String secondName;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getEvalID() {
        return evalID;
    }

    public void setEvalID(int evalID) {
        this.evalID = evalID;
    }

    public int getOfferUID() {
        return offerUID;
    }

    public void setOfferUID(int offerUID) {
        this.offerUID = offerUID;
    }

    public EvaluationExpertUserInfo getOfferUserInfo() {
        return offerUserInfo;
    }

    public void setOfferUserInfo(EvaluationExpertUserInfo offerUserInfo) {
        this.offerUserInfo = offerUserInfo;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(int offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public String getEvalDescription() {
        return evalDescription;
    }

    public void setEvalDescription(String evalDescription) {
        this.evalDescription = evalDescription;
    }

    public boolean isAdopt() {
        return isAdopt;
    }

    public void setAdopt(boolean adopt) {
        isAdopt = adopt;
    }

    public String getAdoptTime() {
        return adoptTime;
    }

    public void setAdoptTime(String adoptTime) {
        this.adoptTime = adoptTime;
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


    /**
     * Static and Serializable. Without Serializable here, serializing a SeePriceBean with a
     * non-null offerUserInfo would throw NotSerializableException. Because it is static, it can be
     * created without a SeePriceBean.
     */
    public static class EvaluationExpertUserInfo implements Serializable {

        private int _id;
        private String nickName;
        private String headImg;
        private int rank;
        private int totalEvaluation;
        private int totalRecovery;

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getTotalEvaluation() {
            return totalEvaluation;
        }

        public void setTotalEvaluation(int totalEvaluation) {
            this.totalEvaluation = totalEvaluation;
        }

        public int getTotalRecovery() {
            return totalRecovery;
        }

        public void setTotalRecovery(int totalRecovery) {
            this.totalRecovery = totalRecovery;
        }
    }
}
