package com.fenvenix.howmuch.AddNew.bean;

import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;

import java.io.Serializable;
import java.util.List;

/**
 * The photo slots of an appraisal being made (rules with the photos taken) and what was entered so far; passed
 * between the upload screen and the camera and kept as the draft.
 */
public class ClassifyRulesHolder implements Serializable {
    private List<ClassifyRulesBean> list_new;
    private int number;
    private String name;
    private String url;
    private int sid;
    private String qd;
    private String ename;
    private String class_name;
    private String edit_des;
    private String cDateS;

    public List<ClassifyRulesBean> getList_new() {
        return list_new;
    }

    public void setList_new(List<ClassifyRulesBean> list_new) {
        this.list_new = list_new;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getQd() {
        return qd;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getEdit_des() {
        return edit_des;
    }

    public void setEdit_des(String edit_des) {
        this.edit_des = edit_des;
    }

    public String getcDateS() {
        return cDateS;
    }

    public void setcDateS(String cDateS) {
        this.cDateS = cDateS;
    }
}
