package com.fenvenix.howmuch.Bean.Common;

/**
 * Reply to a follow toggle: concerned is the new state.
 */
public class ConcernStatusBean {
    private boolean state;
    private String msg;
    private boolean concerned;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isConcerned() {
        return concerned;
    }
}
