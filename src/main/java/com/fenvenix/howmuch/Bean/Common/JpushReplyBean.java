/*
 * Holds one reply notification as plain fields: sender and receiver ids, notice and detail text, a
 * title, a reference id and name, an int style code and two time strings. Each accessor reads or
 * writes its field with no checks.
 */
package com.fenvenix.howmuch.Bean.Common;

public class JpushReplyBean {

    /**
     * Field names start with uppercase letters while the accessors use camelCase. Any mapping
     * keyed on field names therefore sees FromUid and ToUid, not fromUid and toUid.
     */
    private int _id;
    private int FromUid;
    private int ToUid;
    private String Notice;
    private String Specifics;
    private String Title;
    /**
     * ReferID is a String even though the uid fields are ints, so "7" and "07" are distinct values
     * here.
     */
    private String ReferID;
    private String ReferName;
    private int Style;
    private String CreateTime;
    private String Time;

    public int getStyle() {
        return Style;
    }

    public void setStyle(int style) {
        Style = style;
    }

    public String getReferID() {
        return ReferID;
    }

    public void setReferID(String referId) {
        ReferID = referId;
    }

    public String getReferName() {
        return ReferName;
    }

    public void setReferName(String referName) {
        ReferName = referName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSpecifics() {
        return Specifics;
    }

    public void setSpecifics(String specifics) {
        Specifics = specifics;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getFromUid() {
        return FromUid;
    }

    public void setFromUid(int fromUid) {
        FromUid = fromUid;
    }

    public int getToUid() {
        return ToUid;
    }

    public void setToUid(int toUid) {
        ToUid = toUid;
    }

    public String getNotice() {
        return Notice;
    }

    public void setNotice(String notice) {
        Notice = notice;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
