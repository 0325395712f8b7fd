package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.ItemDetailBean;

import java.util.List;

/**
 * A page of a user's posts.
 */
public class MyPublishBean {
    private boolean state;
    private String msg;
    private List<ItemDetailBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<ItemDetailBean> getItems() {
        return items;
    }
}
