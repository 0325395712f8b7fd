package com.fenvenix.howmuch.Bean;

/**
 * An appraisal in a list: cover and its size, title, state flags, praises and author; heightInScreen is set by the list.
 */
public class ItemDetailBean {
    private int _id;
    private String title;
    private String summary;
    private String cover;
    private CoverInfoBean coverInfo;
    private String className;
    private int style;
    private String time;
    private String createTime;
    private int praises;
    private boolean praised;
    private boolean complete;
    private boolean truth;
    private boolean repair;
    private boolean exhaust;
    private int infoState;
    private UserInfoBean userInfo;
    private int heightInScreen;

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

    public CoverInfoBean getCoverInfo() {
        return coverInfo;
    }

    public String getClassName() {
        return className;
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

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isTruth() {
        return truth;
    }

    public boolean isRepair() {
        return repair;
    }

    public boolean isExhaust() {
        return exhaust;
    }

    public int getInfoState() {
        return infoState;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public int getHeightInScreen() {
        return heightInScreen;
    }

    public void setHeightInScreen(int heightInScreen) {
        this.heightInScreen = heightInScreen;
    }

    public static class CoverInfoBean {
        private int w;
        private int h;

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }

    public static class UserInfoBean {
        private String nickName;
        private String headImg;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
