package com.fenvenix.howmuch.Bean.Home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An appraisal post as its detail page shows it to the signed-in user: the post (images as "url;WxH"), its owner,
 * the expert's verdict (speak), the experts, the tips, the user's own state (stateInfo) and the appraisal track.
 * The server's is-prefixed keys (isComplete, isPay…) are kept as field names.
 */
public class AppraisalDetailBean implements Serializable {
    private int _id;
    private String title;
    private String summary;
    private String cover;
    private ArrayList<String> images;
    private String media;
    private int style;
    private String time;
    private String createTime;
    private int createUserID;
    private int classID;
    private String className;
    private int secondID;
    private String secondName;
    private String orderNo;
    private String orderStyle;
    private int infoState;
    private int praises;
    private int replies;
    private boolean isComplete;
    private boolean isPay;
    private boolean isUrgent;
    private boolean isExhaust;
    private boolean isNotifyRepair;
    private String url;
    private UserInfoBean userInfo;
    private UserInfoBean reviewExpUserInfo;
    private UserReplyBean speak;
    private List<UserInfoBean> expert;
    private AppraisalRewardBean reward;
    private StateInfoBean stateInfo;
    private List<AppraisalRecords> appraisalRecords;
    private List<String> repairImgs;

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getMedia() {
        return media;
    }

    public int getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCreateUserID() {
        return createUserID;
    }

    public int getClassID() {
        return classID;
    }

    public String getClassName() {
        return className;
    }

    public int getSecondID() {
        return secondID;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStyle() {
        return orderStyle;
    }

    public int getInfoState() {
        return infoState;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getReplies() {
        return replies;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public boolean isExhaust() {
        return isExhaust;
    }

    public boolean isNotifyRepair() {
        return isNotifyRepair;
    }

    public String getUrl() {
        return url;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public UserInfoBean getReviewExpUserInfo() {
        return reviewExpUserInfo;
    }

    public UserReplyBean getSpeak() {
        return speak;
    }

    public List<UserInfoBean> getExpert() {
        return expert;
    }

    public AppraisalRewardBean getReward() {
        return reward;
    }

    public StateInfoBean getStateInfo() {
        return stateInfo;
    }

    public List<AppraisalRecords> getAppraisalRecords() {
        return appraisalRecords;
    }

    public List<String> getRepairImgs() {
        return repairImgs;
    }

    /**
     * A user as the post shows him: owner, reviewing expert, expert list, tipper.
     */
    public static class UserInfoBean implements Serializable {
        private int _id;
        private String nickName;
        private String headImg;
        private int rank;
        private String motto;

        public int get_id() {
            return _id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getRank() {
            return rank;
        }

        public String getMotto() {
            return motto;
        }
    }

    public static class AppraisalRewardBean implements Serializable {
        private int count;
        private List<UserInfoBean> users;

        public int getCount() {
            return count;
        }

        public List<UserInfoBean> getUsers() {
            return users;
        }
    }

    /**
     * The signed-in user's state: appraisal is "true" when this expert may appraise now.
     */
    public static class StateInfoBean implements Serializable {
        private String appraisal;
        private String placeholder;
        private boolean collected;
        private boolean concerned;
        private boolean praised;
        private boolean expertRepair;
        private boolean userRepair;

        public String getAppraisal() {
            return appraisal;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public boolean isCollected() {
            return collected;
        }

        public boolean isConcerned() {
            return concerned;
        }

        public void setConcerned(boolean concerned) {
            this.concerned = concerned;
        }

        public boolean isPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
        }

        public boolean isExpertRepair() {
            return expertRepair;
        }

        public boolean isUserRepair() {
            return userRepair;
        }
    }

    public static class AppraisalRecords implements Serializable {
        private String recordName;
        private String recordDates;

        public String getRecordName() {
            return recordName;
        }

        public String getRecordDates() {
            return recordDates;
        }
    }
}
