/*
 * Stand-in for the Easemob IM SDK (hyphenate-chat): its native libraries don't load on the JVM and it needs
 * its maker's server. A small working chat held in memory (see EMClient). Only the members this app and the EaseUI stand-in call.
 * Conversations by the other user's name; a sent message is kept in its conversation (there is no server
 * to deliver it to).
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    /** The conversations that hold at least one message. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<>();
        for (Map.Entry<String, EMConversation> e : conversations.entrySet()) {
            if (e.getValue().getAllMsgCount() > 0) {
                all.put(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    /** The conversation with username, made when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        message.setFrom(EMClient.getInstance().getCurrentUser());
        getConversation(message.getTo()).appendMessage(message);
    }
}
