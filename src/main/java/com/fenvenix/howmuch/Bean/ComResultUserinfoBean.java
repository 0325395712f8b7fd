package com.fenvenix.howmuch.Bean;

/**
 * Reply envelope {"state","msg","userInfo"}.
 */
public class ComResultUserinfoBean<T> {
    private boolean state;
    private String msg;
    private T userInfo;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getUserInfo() {
        return userInfo;
    }
}
