/*
 * Holds one evaluation record as plain fields, each with a getter and setter. The fields cover
 * category names and ids, descriptive text, an image list, price and date strings, an order
 * number, a receipt AddressBean and a set of boolean flags. No method computes or checks anything;
 * every accessor reads or writes its field directly.
 */
package com.fenvenix.howmuch.Bean.Common;

import com.fenvenix.howmuch.Bean.Mine.AddressBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class's members. Adding, removing
 * or retyping a field changes that id, and bytes serialized before the change then fail to read
 * back with InvalidClassException. Serializing also walks receiptAddressMini and images, so any
 * non-null values there must be serializable too.
 */
public class Evaluations implements Serializable{

    /**
     * _id, classID, secondID and exRepairUID default to 0 when never set, so a real 0 cannot be
     * told apart from a missing value.
     */
    private int _id;
    private boolean isOverToOrder;
    private String className;
    private int classID;
    private String secondName;
    private int secondID;
    private int exRepairUID;
    private String evalDescription;
    private String cover;
    private String texture;
    private String mogSize;
    private boolean isRepairImg;
    private boolean isRecovery;
    private boolean allowUserRepairImg;
    private boolean allowRepairImg;
    private String summary;
    /**
     * buyDate, time and lockTime are unparsed strings, kept in whatever format they were set with.
     */
    private String buyDate;
    /**
     * aboutPrice and marketPrice are Strings, so they must be parsed before any arithmetic and may
     * be null or non-numeric; nothing here checks them.
     */
    private String aboutPrice;
    private String time;
    private String marketPrice;
    private boolean allowEvaluation;
    /**
     * Typed as ArrayList, a Serializable class; it stays null until set.
     */
    private ArrayList<String> images;
    /**
     * An integer state code stored as given; no code in this class interprets its values.
     */
    private int infoState;
    /**
     * needRecoveryValue and needMarketValue are independent flags; setting one leaves the other
     * flag and the price strings unchanged.
     */
    private boolean needRecoveryValue;
    private boolean needMarketValue;
    private String orderNo;
    private AddressBean receiptAddressMini;
    /**
     * Fields named isX get accessors isX() and setX(). For example, isPay is read by isPay() and
     * written by setPay(boolean).
     */
    private boolean isPay;
    private String lockTime;
    private boolean isComplete;

    public int getExRepairUID() {
        return exRepairUID;
    }

    public void setExRepairUID(int exRepairUID) {
        this.exRepairUID = exRepairUID;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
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

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAboutPrice() {
        return aboutPrice;
    }

    public void setAboutPrice(String aboutPrice) {
        this.aboutPrice = aboutPrice;
    }

    public boolean isAllowEvaluation() {
        return allowEvaluation;
    }

    public void setAllowEvaluation(boolean allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    public String getMogSize() {
        return mogSize;
    }

    public void setMogSize(String mogSize) {
        this.mogSize = mogSize;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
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

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEvalDescription() {
        return evalDescription;
    }

    public void setEvalDescription(String evalDescription) {
        this.evalDescription = evalDescription;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean and in any later serialization.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public int getInfoState() {
        return infoState;
    }

    public void setInfoState(int infoState) {
        this.infoState = infoState;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isOverToOrder() {
        return isOverToOrder;
    }

    public void setOverToOrder(boolean overToOrder) {
        isOverToOrder = overToOrder;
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

    public boolean isRepairImg() {
        return isRepairImg;
    }

    public void setRepairImg(boolean repairImg) {
        isRepairImg = repairImg;
    }

    public String getLockTime() {
        return lockTime;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored AddressBean reference itself, so edits made through it change this
     * record.
     */
    public AddressBean getReceiptAddressMini() {
        return receiptAddressMini;
    }

    public void setReceiptAddressMini(AddressBean receiptAddressMini) {
        this.receiptAddressMini = receiptAddressMini;
    }
}
