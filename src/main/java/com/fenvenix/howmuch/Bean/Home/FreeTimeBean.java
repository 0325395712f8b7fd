package com.fenvenix.howmuch.Bean.Home;

/**
 * The user's free appraisals left ("times") and whether they come from the mall ("mall").
 */
public class FreeTimeBean {
    private int times;
    private boolean mall;

    public int getTimes() {
        return times;
    }

    public boolean isMall() {
        return mall;
    }
}
