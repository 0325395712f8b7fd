package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

/**
 * 位置消息：地址
 */
public class ChatRowLocation extends ChatRow {
    private TextView locationView;

    public ChatRowLocation(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        TextView view = new TextView(context);
        view.setId(android.R.id.text1);
        view.setTextColor(Color.BLACK);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        locationView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    protected void onSetUpView() {
        boolean sent = message.direct() == Message.Direct.SEND;
        setGravity(sent ? Gravity.END : Gravity.START);
        locationView.setBackgroundColor(sent ? Color.parseColor("#9FE658") : Color.WHITE);
        EMLocationMessageBody body = (EMLocationMessageBody) message.body();
        locationView.setText("[位置] " + body.getAddress());
    }
}
