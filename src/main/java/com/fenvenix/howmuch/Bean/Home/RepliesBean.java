package com.fenvenix.howmuch.Bean.Home;

import java.util.List;

/**
 * A page of an appraisal's comments: hit is the number of all its comments.
 */
public class RepliesBean {
    private boolean state;
    private String msg;
    private int hit;
    private List<UserReplyBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getHit() {
        return hit;
    }

    public List<UserReplyBean> getItems() {
        return items;
    }
}
