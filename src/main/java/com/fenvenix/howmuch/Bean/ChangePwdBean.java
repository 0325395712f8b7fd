package com.fenvenix.howmuch.Bean;

/**
 * Reply {"state","msg"} to a password change, a report or an order state change.
 */
public class ChangePwdBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
