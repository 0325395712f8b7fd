package com.fenvenix.howmuch.Bean.Home;

/**
 * An Alipay payment order: its number and attachInfo, the signed order string handed to PayTask.
 */
public class AlipayInfoBean {
    private String no;
    private String attachInfo;

    public String getNo() {
        return no;
    }

    public String getAttachInfo() {
        return attachInfo;
    }
}
