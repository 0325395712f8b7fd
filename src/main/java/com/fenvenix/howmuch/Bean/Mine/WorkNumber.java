/*
 * Response wrapper that pairs a state flag and a msg string with an InfoNumbers payload holding
 * four int counters. Each value is stored and returned unchanged through plain getters and
 * setters, with no validation.
 */
package com.fenvenix.howmuch.Bean.Mine;

public class WorkNumber {
    /**
     * Null until setObj is called.
     */
    private InfoNumbers obj;
    private boolean state;
    private String msg;

    public InfoNumbers getObj() {
        return obj;
    }

    public void setObj(InfoNumbers obj) {
        this.obj = obj;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Non-static inner class, so every instance belongs to an enclosing WorkNumber; each counter
     * defaults to 0 until set.
     */
    public class InfoNumbers {
        private int totalWaitAppraisal;//待估价
        private int totalHasUrgent;//加急处理
        private int totalWaitJudge;//待鉴定
        private int totalWaitEval;//待估值

        public int getTotalHasUrgent() {
            return totalHasUrgent;
        }

        public void setTotalHasUrgent(int totalHasUrgent) {
            this.totalHasUrgent = totalHasUrgent;
        }

        public int getTotalWaitAppraisal() {
            return totalWaitAppraisal;
        }

        public void setTotalWaitAppraisal(int totalWaitAppraisal) {
            this.totalWaitAppraisal = totalWaitAppraisal;
        }

        public int getTotalWaitJudge() {
            return totalWaitJudge;
        }

        public void setTotalWaitJudge(int totalWaitJudge) {
            this.totalWaitJudge = totalWaitJudge;
        }

        public int getTotalWaitEval() {
            return totalWaitEval;
        }

        public void setTotalWaitEval(int totalWaitEval) {
            this.totalWaitEval = totalWaitEval;
        }
    }
}
