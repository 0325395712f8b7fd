package com.fenvenix.howmuch.Bean.Common;

import java.io.Serializable;

/**
 * A third-party sign-in (QQ, WeChat, Weibo): its open id, kind and profile.
 */
public class ThirdLoginBean implements Serializable {
    private String uid;
    private String type;
    private String nickName;
    private String sex;
    private String headimgurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
