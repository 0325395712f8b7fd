package com.fenvenix.howmuch.Bean.Common;

/**
 * An area (province, city or district) of the area list: its id and name.
 */
public class CityBean {
    private String ident;
    private String name;

    public String getIdent() {
        return ident;
    }

    public String getName() {
        return name;
    }
}
