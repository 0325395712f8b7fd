package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Reply {"state","msg","items":[…]}: one page of the user's score records.
 */
public class MyScoreBean {
    private boolean state;
    private String msg;
    private List<MyScoreItemBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<MyScoreItemBean> getItems() {
        return items;
    }

    /**
     * One record: points gained (income) or spent, why, and when.
     */
    public static class MyScoreItemBean {
        private String createTime;
        private int point;
        private String remark;
        private boolean income;

        public String getCreateTime() {
            return createTime;
        }

        public int getPoint() {
            return point;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isIncome() {
            return income;
        }
    }
}
