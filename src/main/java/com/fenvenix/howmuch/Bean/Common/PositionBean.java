package com.fenvenix.howmuch.Bean.Common;

/**
 * One image cell of a post's image grid: type is the cell size ("three", "four", "five"), num the image url, flag 1
 * on the last shown cell when there are more images.
 */
public class PositionBean {
    private String type;
    private String num;
    private int flag;

    public PositionBean(String type, String num, int flag) {
        this.type = type;
        this.num = num;
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public int getFlag() {
        return flag;
    }
}
