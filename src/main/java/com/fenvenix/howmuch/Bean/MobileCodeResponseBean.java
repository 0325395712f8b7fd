package com.fenvenix.howmuch.Bean;

/**
 * Reply to the SMS code request.
 */
public class MobileCodeResponseBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
