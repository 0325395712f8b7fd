/*
 * Response wrapper for the basic profile counts shown under "mine": a boolean state flag and a msg
 * string sit beside an obj payload of type InfoNumber. InfoNumber is a non-static inner class, so
 * each payload instance is tied to an enclosing UserNumber and can only be built through one.
 * Neither class validates anything; every setter stores its argument as given, and fields not yet
 * set keep Java defaults (0, 0.0f, false, null).
 */
package com.fenvenix.howmuch.Bean.Mine;

/**
 * 说明：我的里面基本信息数量
 */

public class UserNumber {
    /**
     * Null until setObj is called, so callers reading counts through getObj must handle a missing
     * payload.
     */
    private InfoNumber obj;
    /**
     * Primitive boolean, so an instance that was never filled in reads as false from isState.
     */
    private boolean state;
    private String msg;

    public InfoNumber getObj() {
        return obj;
    }

    public void setObj(InfoNumber obj) {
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
     * Because this class is not static, creating one outside UserNumber needs an outer instance,
     * as in outer.new InfoNumber().
     */
    public class InfoNumber {
        /**
         * The leading underscore carries through to the accessor names get_id and set_id.
         */
        private int _id;
        private String appOpenID;
        /**
         * Held as a float, so amounts are binary approximations and can pick up rounding error if
         * added or compared exactly.
         */
        private float balance;
        private String nickName;
        private String weiBoOpenID;
        /**
         * Boolean fields with an "is" prefix get accessors without it, for example isEvaluation()
         * and setEvaluation(boolean).
         */
        private boolean isEvaluation;
        private boolean isFirstLoginGift;
        private boolean isMall;
        /**
         * Stored as float, which gives only about seven significant digits for this coordinate;
         * lat below is stored the same way.
         */
        private float lng;
        private String unionID;
        private boolean isAppraisal;
        private int concerns;
        private int appraisalCount;
        private String address;
        private String birthday;
        /**
         * Any int is accepted here; values other than the two listed are not rejected.
         */
        private int sex;//0 女 1  男
        private int rank;
        private int visits;
        private String headImg;
        private int unread;
        /**
         * No range is enforced, so whether this holds a fraction such as 0.85 or a percentage such
         * as 85 depends on whoever fills it.
         */
        private float correctRate;
        private boolean isExpert;
        private int fans;
        private int collections;
        private float lat;
        private String qqOpenID;
        private boolean isConcern;
        private String motto;//座右铭
        private String mobile;
        /**
         * Unlike the other flags this one has no "is" prefix, yet its getter is still
         * isSimulate().
         */
        private boolean simulate;
        private boolean isRegIM;

        public int getConcerns() {
            return concerns;
        }

        public void setConcerns(int concerns) {
            this.concerns = concerns;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getCollections() {
            return collections;
        }

        public void setCollections(int collections) {
            this.collections = collections;
        }

        /**
         * Returns the isConcern field; the getter name matches the field name exactly.
         */
        public boolean isConcern() {
            return isConcern;
        }

        /**
         * The parameter name differs from the field, so the assignment needs no "this." qualifier;
         * the same holds for the other "is" setters.
         */
        public void setConcern(boolean concern) {
            isConcern = concern;
        }

        public int getAppraisalCount() {
            return appraisalCount;
        }

        public void setAppraisalCount(int appraisalCount) {
            this.appraisalCount = appraisalCount;
        }

        public float getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(float correctRate) {
            this.correctRate = correctRate;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public boolean isExpert() {
            return isExpert;
        }

        public void setExpert(boolean expert) {
            isExpert = expert;
        }

        public String getUnionID() {
            return unionID;
        }

        public void setUnionID(String unionID) {
            this.unionID = unionID;
        }

        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getQqOpenID() {
            return qqOpenID;
        }

        public void setQqOpenID(String qqOpenID) {
            this.qqOpenID = qqOpenID;
        }

        public String getWeiBoOpenID() {
            return weiBoOpenID;
        }

        public void setWeiBoOpenID(String weiBoOpenID) {
            this.weiBoOpenID = weiBoOpenID;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        /**
         * Visit count; a new instance reports 0 until set.
         */
        public int getVisits() {
            return visits;
        }

        public void setVisits(int visits) {
            this.visits = visits;
        }

        public int getUnread() {
            return unread;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }


        public boolean isAppraisal() {
            return isAppraisal;
        }

        public void setAppraisal(boolean appraisal) {
            isAppraisal = appraisal;
        }

        public boolean isEvaluation() {
            return isEvaluation;
        }

        public void setEvaluation(boolean evaluation) {
            isEvaluation = evaluation;
        }

        public boolean isMall() {
            return isMall;
        }

        public void setMall(boolean mall) {
            isMall = mall;
        }

        /**
         * Reads the simulate field.
         */
        public boolean isSimulate() {
            return simulate;
        }

        public void setSimulate(boolean simulate) {
            this.simulate = simulate;
        }

        public boolean isRegIM() {
            return isRegIM;
        }

        public void setRegIM(boolean regIM) {
            isRegIM = regIM;
        }

        public boolean isFirstLoginGift() {
            return isFirstLoginGift;
        }

        public void setFirstLoginGift(boolean firstLoginGift) {
            isFirstLoginGift = firstLoginGift;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public float getLng() {
            return lng;
        }

        public void setLng(float lng) {
            this.lng = lng;
        }

        public float getLat() {
            return lat;
        }

        public void setLat(float lat) {
            this.lat = lat;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        /**
         * Plain int with no bounds check.
         */
        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Returns the numeric id, which defaults to 0 when it was never set.
         */
        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }
    }
}
