package com.fenvenix.howmuch.Bean;

/**
 * Reply envelope {"state","msg","obj"}.
 */
public class ComResultObjBean<T> {
    private boolean state;
    private String msg;
    private T obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
