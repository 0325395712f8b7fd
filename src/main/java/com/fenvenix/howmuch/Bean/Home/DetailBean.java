package com.fenvenix.howmuch.Bean.Home;

/**
 * Reply to the detail request: {"state","msg","appraisal"}.
 */
public class DetailBean {
    private boolean state;
    private String msg;
    private AppraisalDetailBean appraisal;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public AppraisalDetailBean getAppraisal() {
        return appraisal;
    }
}
