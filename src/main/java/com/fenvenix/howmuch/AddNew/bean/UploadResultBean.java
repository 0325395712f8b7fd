package com.fenvenix.howmuch.AddNew.bean;

/**
 * The price of an order: the full price and the amount still to pay.
 */
public class UploadResultBean {
    private boolean state;
    private String msg;
    private Obj obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {
        private double price;
        private double payAmount;

        public double getPrice() {
            return price;
        }

        public double getPayAmount() {
            return payAmount;
        }
    }
}
