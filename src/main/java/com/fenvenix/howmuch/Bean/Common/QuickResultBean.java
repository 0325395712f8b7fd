package com.fenvenix.howmuch.Bean.Common;

import java.util.List;

/**
 * Quick-reply phrases an expert can pick when writing a verdict or a valuation.
 */
public class QuickResultBean {
    private boolean state;
    private String msg;
    private List<PlaceholderBean> placeholder;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<PlaceholderBean> getPlaceholder() {
        return placeholder;
    }

    public static class PlaceholderBean {
        private String contents;

        public String getContents() {
            return contents;
        }
    }
}
