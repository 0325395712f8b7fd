/*
 * Groups numeric identifiers, a message, a sender number and rule data in two forms: rule ids as
 * strings and full ClassifyRulesBean objects.
 */
package com.fenvenix.howmuch.Bean.Home;

import java.util.List;

public class RepaiRequestBean {

    private int eid;
    private int _id;
    private int aid;
    private String msg;
    private int fromUID;
    /**
     * Kept apart from rules; setting either list leaves the other untouched, so callers that use
     * both must keep them consistent.
     */
    private List<String> arrRuleIDS;

    private List<ClassifyRulesBean> rules;

    public List<ClassifyRulesBean> getRules() {
        return rules;
    }

    public void setRules(List<ClassifyRulesBean> rules) {
        this.rules = rules;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    /**
     * The accessor names keep the field's leading underscore, giving get_id and set_id.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFromUID() {
        return fromUID;
    }

    public void setFromUID(int fromUID) {
        this.fromUID = fromUID;
    }

    public List<String> getArrRuleIDS() {
        return arrRuleIDS;
    }

    public void setArrRuleIDS(List<String> arrRuleIDS) {
        this.arrRuleIDS = arrRuleIDS;
    }

}
