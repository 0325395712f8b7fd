package com.fenvenix.howmuch.Bean.Home;

import java.io.Serializable;

/**
 * A photo slot of a category: what to photograph, whether it is required, and the photo taken for it (client flags isupdate/isaddplus/isonther/ischose).
 */
public class ClassifyRulesBean implements Serializable {
    private int _id;
    private String name;
    private String cover;
    private String des;
    private boolean required;
    private String takephoto;
    private boolean isupdate;
    private boolean isaddplus;
    private boolean isonther;
    private boolean ischose;
    private int number;

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isRequired() {
        return required;
    }

    public String getTakephoto() {
        return takephoto;
    }

    public void setTakephoto(String takephoto) {
        this.takephoto = takephoto;
    }

    public boolean isIsupdate() {
        return isupdate;
    }

    public void setIsupdate(boolean isupdate) {
        this.isupdate = isupdate;
    }

    public boolean isIsaddplus() {
        return isaddplus;
    }

    public void setIsaddplus(boolean isaddplus) {
        this.isaddplus = isaddplus;
    }

    public boolean isIsonther() {
        return isonther;
    }

    public void setIsonther(boolean isonther) {
        this.isonther = isonther;
    }

    public boolean isIschose() {
        return ischose;
    }

    public void setIschose(boolean ischose) {
        this.ischose = ischose;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
