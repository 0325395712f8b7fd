package com.fenvenix.howmuch.Bean.Mine;

import java.util.ArrayList;

/**
 * An appraisal whose verdict waits for a second expert's review, with that verdict in waitJudgeInfo.
 */
public class WaitJudgeBean {
    private int _id;
    private String title;
    private String cover;
    private ArrayList<String> images;
    private String secondName;
    private int classID;
    private int secondID;
    private int style;
    private boolean urgent;
    private boolean complete;
    private WaitJudgeInfoBean waitJudgeInfo;

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getSecondName() {
        return secondName;
    }

    public int getClassID() {
        return classID;
    }

    public int getSecondID() {
        return secondID;
    }

    public int getStyle() {
        return style;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isComplete() {
        return complete;
    }

    public WaitJudgeInfoBean getWaitJudgeInfo() {
        return waitJudgeInfo;
    }

    public static class WaitJudgeInfoBean {
        private int aId;
        private String truth;
        private String price;
        private String createTimeStr;
        private boolean judge;
        private JudgeTempUserInfoBean judgeTempUserInfo;

        public int getAId() {
            return aId;
        }

        public String getTruth() {
            return truth;
        }

        public String getPrice() {
            return price;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public boolean isJudge() {
            return judge;
        }

        public JudgeTempUserInfoBean getJudgeTempUserInfo() {
            return judgeTempUserInfo;
        }
    }

    public static class JudgeTempUserInfoBean {
        private String nickName;
        private int rank;

        public String getNickName() {
            return nickName;
        }

        public int getRank() {
            return rank;
        }
    }
}
