/*
 * Stand-in for the Easemob IM SDK (hyphenate-chat): its native libraries don't load on the JVM and it needs
 * its maker's server. A small working chat held in memory (see EMClient). Only the members this app and the EaseUI stand-in call.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {
        TXT
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(SEQUENCE.incrementAndGet());
    private final Type type;
    private final Direct direct;
    private final String to;
    private final long msgTime = System.currentTimeMillis();
    private final EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<>();
    private String from;
    private boolean unread;

    private EMMessage(Type type, Direct direct, String to, EMMessageBody body) {
        this.type = type;
        this.direct = direct;
        this.to = to;
        this.body = body;
        this.unread = direct == Direct.RECEIVE;
    }

    /** A text message from the signed-in user to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, Direct.SEND, username, new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    public String getStringAttribute(String name) throws HyphenateException {
        synchronized (attributes) {
            if (!attributes.containsKey(name)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + name + " not found");
            }
            return attributes.get(name);
        }
    }

    void setFrom(String from) {
        this.from = from;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
