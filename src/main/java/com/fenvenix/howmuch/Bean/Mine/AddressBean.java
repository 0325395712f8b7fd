package com.fenvenix.howmuch.Bean.Mine;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class AddressBean implements Serializable {
    private int _id;
    private String linkName;
    private String mobile;
    private String addressString;
    private boolean isDefault;
    private String province;
    private String city;
    private String district;
    private int provinceID;
    private int cityID;
    private int districtID;
    private String address;

    public int get_id() {
        return _id;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getAddressString() {
        return addressString;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getProvinceID() {
        return provinceID;
    }

    public int getCityID() {
        return cityID;
    }

    public int getDistrictID() {
        return districtID;
    }

    public String getAddress() {
        return address;
    }
}
