/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit's chat fragment: not served by the registry (its SDK
 * needs its maker's server). Only the members this app calls or overrides; the views are plain ones built
 * in code: a title bar, the message list and an input box with a send button and an extend menu.
 *
 * It chats with the service account its arguments name (IntentBuilder's extras): a sent text is kept in the
 * conversation (ChatClient's ChatManager), carries the visitor's info and the asked-for agent in its
 * "weichat" extension, is handed to the content callback (text, to, from) and shows in the list; the
 * listener hears onMessageSent. Messages the service sends refresh the list while it shows.
 */
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.easeui.widget.InputMenu;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.TitleBar;
import com.hyphenate.helpdesk.model.ContentFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ChatFragment extends Fragment {
    public interface EaseChatFragmentListener {
        void onMessageBubbleLongClick(Message message);

        boolean onMessageBubbleClick(Message message);

        void onMessageItemClick(Message message, MessageList.ItemAction action);

        void onAvatarClick(String username);

        boolean onExtendMenuItemClick(int itemId, View view);

        CustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageSent();
    }

    /** Told every text the visitor sends: its content, the service account and the visitor's name. */
    public interface ContentCallback {
        void getData(String msgContent, String toUser, String fromUser);
    }

    protected TitleBar titleBar;
    protected MessageList messageList;
    protected InputMenu inputMenu;
    protected Conversation conversation;
    protected Message contextMenuMessage;
    protected ClipboardManager clipboard;
    protected String toChatUsername;

    private EaseChatFragmentListener chatFragmentListener;
    private ContentCallback contentCallback;
    private String titleName;
    private String visitorInfo;
    private String agentName;

    private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> messages) {
            for (Message m : messages) {
                if (toChatUsername != null && toChatUsername.equals(m.from())) {
                    refreshOnUiThread();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessage(List<Message> messages) {
        }

        @Override
        public void onMessageStatusUpdate() {
            refreshOnUiThread();
        }

        @Override
        public void onMessageSent() {
        }
    };

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    public void setContentCallback(ContentCallback callback) {
        this.contentCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = new TitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new MessageList(context);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new InputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        titleName = args.getString(IntentBuilder.EXTRA_TITLE_NAME);
        visitorInfo = args.getString(IntentBuilder.EXTRA_VISITOR_INFO);
        agentName = args.getString(IntentBuilder.EXTRA_AGENT_NAME);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(titleName != null ? titleName : toChatUsername);
        registerExtendMenuItem();
        CustomChatRowProvider provider = chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null;
        messageList.init(conversation, provider, new MessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(Message message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(Message message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }
        });
        inputMenu.setChatInputMenuListener(new InputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onExtendMenuItemClick(int itemId, View view) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onExtendMenuItemClick(itemId, view);
                }
            }
        });
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        messageList.refreshSelectLast();
    }

    /** The extend menu: leave a message (12), invite to a video call (13), ask to rate the service (14). */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("留言", 12);
        inputMenu.registerExtendMenuItem("视频邀请", 13);
        inputMenu.registerExtendMenuItem("评价", 14);
    }

    protected void sendTextMessage(String content) {
        sendMessage(Message.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress, String to) {
        sendMessage(Message.createLocationSendMessage(latitude, longitude, locationAddress, to));
    }

    protected void sendMessage(Message message) {
        if (visitorInfo != null) {
            try {
                message.addContent(ContentFactory.createVisitorInfo(new JSONObject(visitorInfo)));
            } catch (JSONException ignored) {
                // written by IntentBuilder from a JSONObject
            }
        }
        if (agentName != null) {
            message.addContent(ContentFactory.createAgentIdentityInfo(agentName));
        }
        ChatClient.getInstance().chatManager().sendMessage(message);
        if (contentCallback != null && message.getType() == Message.Type.TXT) {
            contentCallback.getData(((EMTextMessageBody) message.body()).getMessage(), toChatUsername,
                    ChatClient.getInstance().currentUserName());
        }
        messageList.refreshSelectLast();
        if (chatFragmentListener != null) {
            chatFragmentListener.onMessageSent();
        }
    }

    public void onBackPressed() {
        inputMenu.hideExtendMenuContainer();
    }

    private void refreshOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (messageList != null) messageList.refreshSelectLast();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }
}
