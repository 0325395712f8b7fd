package com.fenvenix.howmuch.Bean.Home;

/**
 * Reply when an expert takes an appraisal: obj.receive tells whether it is his, obj.second the seconds left.
 */
public class ApprasalReplyBean {
    private boolean state;
    private String msg;
    private ObjBean obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean receive;
        private int second;

        public boolean isReceive() {
            return receive;
        }

        public int getSecond() {
            return second;
        }
    }
}
