package com.fenvenix.howmuch.Bean.Home;

/**
 * What the payment result page shows: state, title, text, button, icon, link and the WeChat share texts.
 */
public class PayFinishBean {
    private boolean state;
    private ObjBean obj;

    public boolean isState() {
        return state;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int state;
        private String name;
        private String summary;
        private String buttonTitle;
        private String icon;
        private String url;
        private String wxTitle;
        private String wxSummary;

        public int getState() {
            return state;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getWxTitle() {
            return wxTitle;
        }

        public String getWxSummary() {
            return wxSummary;
        }
    }
}
