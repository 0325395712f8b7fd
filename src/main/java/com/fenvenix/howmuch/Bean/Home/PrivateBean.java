package com.fenvenix.howmuch.Bean.Home;

/**
 * 发送私信的结果：privateUrl 的返回
 */
public class PrivateBean {
    private boolean state;
    private String msg;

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
}
