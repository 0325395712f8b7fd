package com.fenvenix.howmuch.Bean.Mine;

/**
 * Reply {"state","msg"} to binding a QQ, WeChat or Weibo account to the signed-in user.
 */
public class BindOpenIdBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
