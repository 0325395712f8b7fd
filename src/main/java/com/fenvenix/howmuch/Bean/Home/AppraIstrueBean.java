package com.fenvenix.howmuch.Bean.Home;

/**
 * The share (percent, as text) of fakes found in a category and in one of its brands.
 */
public class AppraIstrueBean {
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
        private String classNotTruth;
        private String secondNotTruth;

        public String getClassNotTruth() {
            return classNotTruth;
        }

        public String getSecondNotTruth() {
            return secondNotTruth;
        }
    }
}
