package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

import org.json.JSONObject;

/**
 * 表单消息：客服发来的 html 表单，显示其文字
 */
public class ChatRowForm extends ChatRow {
    private TextView contentView;

    public ChatRowForm(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        TextView view = new TextView(context);
        view.setId(android.R.id.text1);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(android.R.id.text1);
    }

    @Override
    protected void onSetUpView() {
        setGravity(message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START);
        Object msgtype = message.ext().get("msgtype");
        Object html = msgtype instanceof JSONObject ? ((JSONObject) msgtype).opt("html") : null;
        String text = html instanceof JSONObject ? ((JSONObject) html).optString("desc", html.toString())
                : html != null ? html.toString() : "";
        contentView.setText(Html.fromHtml(text));
    }
}
