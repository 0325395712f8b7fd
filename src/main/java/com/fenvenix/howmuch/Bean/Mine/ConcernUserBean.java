package com.fenvenix.howmuch.Bean.Mine;

/**
 * A followed user or a fan; concern tells whether the signed-in user follows him.
 */
public class ConcernUserBean {
    private int _id;
    private String nickName;
    private String headImg;
    private String motto;
    private int rank;
    private boolean concern;

    public int get_id() {
        return _id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMotto() {
        return motto;
    }

    public int getRank() {
        return rank;
    }

    public boolean isConcern() {
        return concern;
    }
}
