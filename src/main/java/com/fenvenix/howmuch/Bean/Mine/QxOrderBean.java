package com.fenvenix.howmuch.Bean.Mine;

/**
 * Reply to cancelling a service order.
 */
public class QxOrderBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
