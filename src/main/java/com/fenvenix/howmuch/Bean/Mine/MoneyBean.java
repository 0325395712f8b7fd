package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Fund-flow list reply {"state","msg","items"}: amount, summary and the day/week of each entry.
 */
public class MoneyBean {
    private boolean state;
    private String msg;
    private List<ItemsBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private float amount;
        private String summary;
        private TimeBean time;

        public float getAmount() {
            return amount;
        }

        public String getSummary() {
            return summary;
        }

        public TimeBean getTime() {
            return time;
        }

        public static class TimeBean {
            private String day;
            private String week;

            public String getDay() {
                return day;
            }

            public String getWeek() {
                return week;
            }
        }
    }
}
