/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server; the
 * IM SDK under it has native libraries that don't load on the JVM. Only the members this app and the helpdesk
 * EaseUI stand-in call.
 * A customer-service conversation: the messages with one service account, oldest first.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Conversation {
    private final String conversationId;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public synchronized int unreadMessagesCount() {
        int n = 0;
        for (Message m : messages) {
            if (m.isUnread()) n++;
        }
        return n;
    }

    /** The newest message, or null when there is none. */
    public synchronized Message latestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized void removeMessage(String messageId) {
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            if (it.next().messageId().equals(messageId)) {
                it.remove();
            }
        }
    }

    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        for (Message m : messages) {
            m.setUnread(false);
        }
    }

    synchronized Message getMessage(String messageId) {
        for (Message m : messages) {
            if (m.messageId().equals(messageId)) return m;
        }
        return null;
    }

    synchronized void appendMessage(Message message) {
        messages.add(message);
    }

    synchronized void clear() {
        messages.clear();
    }

    synchronized int size() {
        return messages.size();
    }
}
