package com.fenvenix.howmuch.Bean.Common;

/**
 * 推送的附加字段：type 是消息类型（Reply、ReplyArticle、NotPass、Notify、update），obj 是 JpushReplyBean 的 JSON 字符串
 */
public class JPushBean {
    private String type;
    private String obj;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
