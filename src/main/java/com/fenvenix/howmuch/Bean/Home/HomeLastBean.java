/*
 * Groups a list of FrmsObj brand entries, each with a fake rate, a list of ItemDetailBean items, a
 * URL string and two floats, INum and ONum. Every member is a plain stored value, and both the
 * class and its static nested FrmsObj are Serializable.
 */
package com.fenvenix.howmuch.Bean.Home;

import com.fenvenix.howmuch.Bean.ItemDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * The fields are typed as the List interface, so serialization succeeds only if the actual list
 * objects and every element in them are serializable.
 */
public class HomeLastBean implements Serializable{
    private List<FrmsObj> frmsObjList;
    private List<ItemDetailBean> itemDetailBeanList;
    private String topurl;
    /**
     * A property name whose first two letters are capitals keeps its case, so getINum/getONum map
     * to the properties INum and ONum, matching the field names.
     */
    private float  INum;
    private float  ONum;
    public String getTopurl() {
        return topurl;
    }

    public void setTopurl(String topurl) {
        this.topurl = topurl;
    }

    public float getINum() {
        return INum;
    }

    public void setINum(float INum) {
        this.INum = INum;
    }

    public float getONum() {
        return ONum;
    }

    public void setONum(float ONum) {
        this.ONum = ONum;
    }

    public List<FrmsObj> getFrmsObjList() {
        return frmsObjList;
    }

    public void setFrmsObjList(List<FrmsObj> frmsObjList) {
        this.frmsObjList = frmsObjList;
    }

    public List<ItemDetailBean> getItemDetailBeanList() {
        return itemDetailBeanList;
    }

    public void setItemDetailBeanList(List<ItemDetailBean> itemDetailBeanList) {
        this.itemDetailBeanList = itemDetailBeanList;
    }

    /**
     * Has the same fields as JDFakeRateBean.DetailObj.FrmsObj but is a separate type, so moving
     * data between the two means copying field by field.
     */
    public static class FrmsObj implements Serializable {

        private int _id;
        private String brandName;
        private String brandIcon;
        private String brandE;
        private float fakeRate;

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
        }

        public String getBrandE() {
            return brandE;
        }

        public void setBrandE(String brandE) {
            this.brandE = brandE;
        }

        public float getFakeRate() {
            return fakeRate;
        }

        public void setFakeRate(float fakeRate) {
            this.fakeRate = fakeRate;
        }
    }
}
