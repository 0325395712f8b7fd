package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.Message;

import org.json.JSONObject;

/**
 * 轨迹消息：访客正在看的商品（图片、描述、价格）
 */
public class ChatRowTrack extends ChatRowOrder {

    public ChatRowTrack(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        setGravity(message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START);
        JSONObject track = content("track");
        titleView.setText(trackTitle(track));
        descView.setText(track.optString("desc"));
        String price = track.optString("price");
        priceView.setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
        String image = track.optString("img_url");
        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(VISIBLE);
            Glide.with(context).load(image).into(imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    protected String trackTitle(JSONObject track) {
        return "我正在看";
    }
}
