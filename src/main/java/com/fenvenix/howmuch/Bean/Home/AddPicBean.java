package com.fenvenix.howmuch.Bean.Home;

/**
 * The reply to adding the photos an expert asked for: state and message.
 */
public class AddPicBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
