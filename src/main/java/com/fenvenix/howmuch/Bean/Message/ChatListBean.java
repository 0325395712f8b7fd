/*
 * Plain data holder for one chat-list entry, with six private fields each read and written only
 * through its own getter and setter. No setter checks its input, so null strings and negative
 * counts are stored exactly as given.
 */
package com.fenvenix.howmuch.Bean.Message;

public class ChatListBean {
    private String agentUsername;
    private String imId;
    private String kfName;
    private String kfHeadUrl;
    private String lastMsg ;
    /**
     * A primitive int, so a new instance reports 0 here until setNumber is called, while every
     * String field starts as null.
     */
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getAgentUsername() {
        return agentUsername;
    }

    public void setAgentUsername(String agentUsername) {
        this.agentUsername = agentUsername;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getKfName() {
        return kfName;
    }

    public void setKfName(String kfName) {
        this.kfName = kfName;
    }

    public String getKfHeadUrl() {
        return kfHeadUrl;
    }

    public void setKfHeadUrl(String kfHeadUrl) {
        this.kfHeadUrl = kfHeadUrl;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }
}
