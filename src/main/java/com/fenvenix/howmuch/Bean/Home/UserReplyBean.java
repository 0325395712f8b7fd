package com.fenvenix.howmuch.Bean.Home;

import java.io.Serializable;

/**
 * A comment or an expert's verdict on an appraisal: author (uid, nickName, headImg, rank), contents, date,
 * praises, the verdict's truth ("true"/"false") and price, and the user it answers (atUser).
 */
public class UserReplyBean implements Serializable {
    private int _id;
    private int uid;
    private String nickName;
    private String headImg;
    private int rank;
    private String contents;
    private String date;
    private int praises;
    private boolean praised;
    private String truth;
    private String price;
    private AtUserBean atUser;

    public int get_id() {
        return _id;
    }

    public int getUid() {
        return uid;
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

    public String getContents() {
        return contents;
    }

    public String getDate() {
        return date;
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

    public String getTruth() {
        return truth;
    }

    public String getPrice() {
        return price;
    }

    public AtUserBean getAtUser() {
        return atUser;
    }

    public static class AtUserBean implements Serializable {
        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
