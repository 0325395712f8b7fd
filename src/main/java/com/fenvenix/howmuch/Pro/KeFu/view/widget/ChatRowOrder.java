package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

import org.json.JSONObject;

/**
 * 订单消息：订单号、图片、描述和价格
 */
public class ChatRowOrder extends ChatRow {
    protected LinearLayout bubble;
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView priceView;

    public ChatRowOrder(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int pad = dp(8);
        setPadding(pad, pad / 2, pad, pad / 2);
        bubble = new LinearLayout(context);
        bubble.setOrientation(HORIZONTAL);
        bubble.setBackgroundColor(Color.WHITE);
        bubble.setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setId(android.R.id.icon);
        bubble.addView(imageView, new LayoutParams(dp(60), dp(60)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        titleView = text(texts, 14, Color.parseColor("#333333"));
        titleView.setId(android.R.id.title);
        descView = text(texts, 13, Color.parseColor("#666666"));
        descView.setId(android.R.id.text1);
        priceView = text(texts, 14, Color.parseColor("#FF5A5F"));
        priceView.setId(android.R.id.text2);
        bubble.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bubble, new LayoutParams(dp(260), LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(android.R.id.icon);
        titleView = (TextView) findViewById(android.R.id.title);
        descView = (TextView) findViewById(android.R.id.text1);
        priceView = (TextView) findViewById(android.R.id.text2);
    }

    @Override
    protected void onSetUpView() {
        setGravity(message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START);
        JSONObject order = content("order");
        String title = order.optString("title");
        titleView.setText(TextUtils.isEmpty(title) ? "订单" : "订单号：" + title);
        descView.setText(order.optString("desc"));
        String price = order.optString("price");
        priceView.setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
        String image = order.optString("img_url");
        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(VISIBLE);
            Glide.with(context).load(image).into(imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /** ext "msgtype" 里名为 name 的内容，没有时为空对象 */
    protected JSONObject content(String name) {
        Object msgtype = message.ext().get("msgtype");
        JSONObject json = msgtype instanceof JSONObject ? ((JSONObject) msgtype).optJSONObject(name) : null;
        return json != null ? json : new JSONObject();
    }

    protected TextView text(LinearLayout parent, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        parent.addView(view);
        return view;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
