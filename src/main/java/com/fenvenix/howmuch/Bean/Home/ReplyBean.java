package com.fenvenix.howmuch.Bean.Home;

/**
 * Reply to a submitted comment: the comment as the server keeps it.
 */
public class ReplyBean {
    private boolean state;
    private String msg;
    private UserReplyBean obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public UserReplyBean getObj() {
        return obj;
    }
}
