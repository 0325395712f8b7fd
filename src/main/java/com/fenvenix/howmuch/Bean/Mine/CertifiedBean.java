package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * A page of appraisals in the expert's lists (waiting, urgent, appraised).
 */
public class CertifiedBean {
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
        private int _id;
        private String title;
        private String cover;
        private String className;
        private int infoState;
        private float price;
        private int reward;
        private String time;
        private String truth;
        private boolean haveJudge;

        public int get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getClassName() {
            return className;
        }

        public int getInfoState() {
            return infoState;
        }

        public float getPrice() {
            return price;
        }

        public int getReward() {
            return reward;
        }

        public String getTime() {
            return time;
        }

        public String getTruth() {
            return truth;
        }

        public boolean isHaveJudge() {
            return haveJudge;
        }
    }
}
