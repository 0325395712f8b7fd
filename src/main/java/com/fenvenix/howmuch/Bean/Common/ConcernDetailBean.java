package com.fenvenix.howmuch.Bean.Common;

/**
 * A user's profile header as another user sees it: counts, correct rate (percent), and whether he is followed.
 */
public class ConcernDetailBean {
    private String nickName;
    private String headImg;
    private String mobile;
    private int rank;
    private int concerns;
    private int visits;
    private int collections;
    private int fans;
    private int appraisalCount;
    private float correctRate;
    private boolean concern;
    private boolean expert;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public int getRank() {
        return rank;
    }

    public int getConcerns() {
        return concerns;
    }

    public int getVisits() {
        return visits;
    }

    public int getCollections() {
        return collections;
    }

    public int getFans() {
        return fans;
    }

    public int getAppraisalCount() {
        return appraisalCount;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public boolean isConcern() {
        return concern;
    }

    public boolean isExpert() {
        return expert;
    }
}
