/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * Lets the app show some messages in rows of its own; the MessageList asks it for each message.
 */
package com.hyphenate.helpdesk.easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

public interface CustomChatRowProvider {
    /** The number of row types the app has; getCustomChatRowType answers 1..this, or <= 0 for none. */
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(Message message);

    /** The app's row for the message, or null to show it in the plain row. */
    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
