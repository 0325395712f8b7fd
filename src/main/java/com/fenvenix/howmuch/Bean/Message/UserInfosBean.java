/*
 * Wraps a message, a state flag and a list of UserInfoDetailBean entries in one plain holder.
 */
package com.fenvenix.howmuch.Bean.Message;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;

import java.util.List;

public class UserInfosBean {


    private String msg;
    /**
     * Null until setUserInfos is called; the setter stores the caller's list itself, so an empty
     * list and null stay distinct.
     */
    private List<UserInfoDetailBean> userInfos;
    private boolean state;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<UserInfoDetailBean> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfoDetailBean> userInfos) {
        this.userInfos = userInfos;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
