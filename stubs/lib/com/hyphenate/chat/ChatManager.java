/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server; the
 * IM SDK under it has native libraries that don't load on the JVM. Only the members this app and the helpdesk
 * EaseUI stand-in call.
 *
 * Conversations by service account, held in memory. sendMessage keeps the message in its conversation and
 * tells the listeners it was sent (there is no server to deliver it to); saveMessage only keeps it. Asking
 * for an evaluation makes the service answer with an evaluation invitation, a received message the listeners
 * hear of (onMessage, on a worker thread as from the SDK) and that counts as unread until the chat shows it.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversations that hold at least one message. */
    public synchronized Map<String, Conversation> getAllConversations() {
        Map<String, Conversation> all = new LinkedHashMap<>();
        for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
            if (e.getValue().size() > 0) {
                all.put(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    /** The conversation with username, made when there is none yet. */
    public synchronized Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        Conversation removed = conversations.remove(username);
        if (removed != null && deleteMessages) {
            removed.clear();
        }
        return removed != null;
    }

    public synchronized void clearConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation != null) {
            conversation.clear();
        }
    }

    /** Keeps the message in its conversation without sending it. */
    public void saveMessage(Message message) {
        getConversation(message.peer()).appendMessage(message);
    }

    public void sendMessage(Message message) {
        if (message.direct() == Message.Direct.SEND) {
            message.setFrom(EMClient.getInstance().getCurrentUser());
        }
        getConversation(message.peer()).appendMessage(message);
        for (MessageListener l : listeners) {
            l.onMessageSent();
        }
    }

    /** Asks the service account toUser to invite the visitor to rate the service. */
    public void asyncSendInviteEvaluationMessage(final String toUser, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String me = EMClient.getInstance().getCurrentUser();
                if (me == null) {
                    if (callback != null) callback.onError(EMError.USER_NOT_FOUND, "not signed in");
                    return;
                }
                Message invite = Message.createTxtReceiveMessage("请对我的服务做出评价", toUser, me);
                JSONObject weichat = new JSONObject();
                try {
                    weichat.put("ctrlType", "inviteEnquiry");
                    weichat.put("agentUsername", toUser);
                } catch (JSONException ignored) {
                    // the keys are constant
                }
                invite.ext().put("weichat", weichat);
                getConversation(toUser).appendMessage(invite);
                List<Message> received = Collections.singletonList(invite);
                for (MessageListener l : listeners) {
                    l.onMessage(received);
                }
                if (callback != null) callback.onSuccess();
            }
        }, "ChatManager-evaluation").start();
    }

    synchronized Message findMessage(String username, String messageId) {
        Conversation conversation = conversations.get(username);
        return conversation == null ? null : conversation.getMessage(messageId);
    }
}
