package com.fenvenix.howmuch.Bean;

/**
 * Reply envelope {"state","msg","items"}.
 */
public class ComResultItemsBean<T> {
    private boolean state;
    private String msg;
    private T items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getItems() {
        return items;
    }
}
