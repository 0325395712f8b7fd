/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * The chat's message list: the conversation's messages, oldest first; a message the app's row provider
 * claims is shown in the app's row, any other in a plain text bubble (sent ones on the right). Showing the
 * messages marks them read. Taps and long presses go to the chat fragment.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends ListView {
    public enum ItemAction {
        ITEM_TO_NOTE
    }

    public interface MessageListItemClickListener {
        boolean onBubbleClick(Message message);

        void onBubbleLongClick(Message message);
    }

    private final MessageAdapter adapter = new MessageAdapter();
    private List<Message> messages = new ArrayList<>();
    private Conversation conversation;
    private CustomChatRowProvider provider;
    private MessageListItemClickListener listener;

    public MessageList(Context context) {
        super(context);
        setDivider(null);
        setBackgroundColor(Color.parseColor("#EBEBEB"));
    }

    public void init(Conversation conversation, CustomChatRowProvider provider, MessageListItemClickListener listener) {
        this.conversation = conversation;
        this.provider = provider;
        this.listener = listener;
        setAdapter(adapter);
        refresh();
    }

    public void refresh() {
        if (conversation != null) {
            messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            setSelection(messages.size() - 1);
        }
    }

    /** The text a plain bubble shows for a message. */
    static String describe(Message message) {
        if (message.getType() == Message.Type.LOCATION) {
            return "[位置] " + ((EMLocationMessageBody) message.body()).getAddress();
        }
        if (message.getType() == Message.Type.VOICE) {
            return "[语音]";
        }
        if (MessageHelper.getMessageExtType(message) == MessageHelper.ExtMsgType.OrderMsg) {
            JSONObject order = ((JSONObject) message.ext().get("msgtype")).optJSONObject("order");
            return "[订单] " + order.optString("title") + " " + order.optString("desc") + " ￥" + order.optString("price");
        }
        return ((EMTextMessageBody) message.body()).getMessage();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (provider != null ? Math.max(0, provider.getCustomChatRowTypeCount()) : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (provider == null) {
                return 0;
            }
            int type = provider.getCustomChatRowType(getItem(position));
            return type > 0 && type < getViewTypeCount() ? type : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = getItem(position);
            View view = null;
            if (getItemViewType(position) > 0) {
                ChatRow row = convertView instanceof ChatRow ? (ChatRow) convertView
                        : provider.getCustomChatRow(message, position, this);
                if (row != null) {
                    row.setUpView(message, position);
                    view = row;
                }
            }
            if (view == null) {
                view = plainRow(message, convertView instanceof FrameLayout && !(convertView instanceof ChatRow) ? (FrameLayout) convertView : null);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onBubbleClick(message);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onBubbleLongClick(message);
                    return true;
                }
            });
            return view;
        }

        private View plainRow(Message message, FrameLayout reuse) {
            FrameLayout frame = reuse;
            TextView bubble;
            if (frame == null) {
                frame = new FrameLayout(getContext());
                bubble = new TextView(getContext());
                bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                bubble.setTextColor(Color.BLACK);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                bubble.setPadding(pad, pad, pad, pad);
                frame.setPadding(pad, pad / 2, pad, pad / 2);
                frame.addView(bubble);
            } else {
                bubble = (TextView) frame.getChildAt(0);
            }
            boolean sent = message.direct() == Message.Direct.SEND;
            bubble.setText(describe(message));
            bubble.setBackgroundColor(sent ? Color.parseColor("#9FE658") : Color.WHITE);
            bubble.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    sent ? Gravity.END : Gravity.START));
            return frame;
        }
    }
}
