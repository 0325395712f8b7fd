/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * The base of the app's own chat rows (CustomChatRowProvider hands them to the MessageList): the row
 * inflates and finds its views when made, and shows a message when the list sets it up.
 */
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;

public abstract class ChatRow extends LinearLayout {
    /** Told the nickname a row shows for a message's sender. */
    public interface NickNameListener {
        void getNickName(String nickName);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected Message message;
    protected int position;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
    }

    /** Shows message in this row; the MessageList calls it for every position it hands the row out for. */
    public void setUpView(Message message, int position) {
        this.message = message;
        this.position = position;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();
}
