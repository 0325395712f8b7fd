/*
 * Holds a price reply: a success flag, a message, and a current and an original price as floats,
 * each with plain accessors.
 */
package com.fenvenix.howmuch.Bean.Common;

public class UrgentPriceBean {

    private String msg;
    /**
     * A float cannot hold most decimal amounts exactly; 0.1f, for example, is stored as a slightly
     * different binary value.
     */
    private float pirce;
    private float orginPrice;
    private boolean state;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getPirce() {
        return pirce;
    }

    public void setPirce(float pirce) {
        this.pirce = pirce;
    }

    public float getOrginPrice() {
        return orginPrice;
    }

    public void setOrginPrice(float orginPrice) {
        this.orginPrice = orginPrice;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
