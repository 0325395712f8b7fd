/*
 * Carries a message, a state flag and one UserInfoDetailBean in a plain holder with no checks.
 */
package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;

public class UpdateBean {

    private String msg;
    /**
     * Null until setUserInfo runs; the setter keeps the caller's object rather than a copy, so
     * later edits to that object show here.
     */
    private UserInfoDetailBean userInfo;
    private boolean state;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserInfoDetailBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDetailBean userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

}
