package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

/**
 * 带订单号的轨迹消息
 */
public class ChatRowOrderTrack extends ChatRowTrack {

    public ChatRowOrderTrack(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected String trackTitle(JSONObject track) {
        return "订单号：" + track.optString("title");
    }
}
