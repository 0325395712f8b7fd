package com.fenvenix.howmuch.Bean.Common;

/**
 * Reply {"state","msg","obj":{"unread"}}: the user's unread notices.
 */
public class StatusBean {
    private boolean state;
    private String msg;
    private Status obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public Status getObj() {
        return obj;
    }

    public static class Status {
        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
