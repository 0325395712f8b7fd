package com.fenvenix.howmuch.Bean.Home;

/**
 * An image configured on the server (the top image of a page).
 */
public class AppraImes {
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
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
