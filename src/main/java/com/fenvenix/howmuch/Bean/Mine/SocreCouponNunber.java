package com.fenvenix.howmuch.Bean.Mine;

/**
 * Reply {"state","msg","coupon","balance"}: how many coupons the user can use and his points.
 */
public class SocreCouponNunber {
    private boolean state;
    private String msg;
    private int coupon;
    private int balance;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getCoupon() {
        return coupon;
    }

    public int getBalance() {
        return balance;
    }
}
