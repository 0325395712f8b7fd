package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度评价邀请：客服请访客评价，点“评价”选择满意度后发回给客服
 */
public class ChatRowEvaluation extends ChatRow {
    private static final String[] LEVELS = {"非常满意", "满意", "一般", "不满意", "非常不满意"};

    private final Activity activity;
    private TextView contentView;
    private Button evaluateButton;

    public ChatRowEvaluation(Context context, Message message, int position, BaseAdapter adapter, Activity activity) {
        super(context, message, position, adapter);
        this.activity = activity;
    }

    @Override
    protected void onInflateView() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        TextView text = new TextView(context);
        text.setId(android.R.id.text1);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("评价");
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(android.R.id.text1);
        evaluateButton = (Button) findViewById(android.R.id.button1);
    }

    @Override
    protected void onSetUpView() {
        setGravity(Gravity.START);
        contentView.setText(((EMTextMessageBody) message.body()).getMessage());
        final Message invite = message;
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity != null ? activity : context)
                        .setTitle("请对客服的服务做出评价")
                        .setItems(LEVELS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendEvaluation(invite, which);
                            }
                        })
                        .show();
            }
        });
    }

    private void sendEvaluation(Message invite, int level) {
        Message reply = Message.createTxtSendMessage("评价：" + LEVELS[level], invite.from());
        JSONObject weichat = new JSONObject();
        try {
            weichat.put("ctrlType", "enquiry");
            weichat.put("summary", String.valueOf(LEVELS.length - level));
        } catch (JSONException ignored) {
            // the keys are constant
        }
        reply.ext().put("weichat", weichat);
        ChatClient.getInstance().chatManager().sendMessage(reply);
        evaluateButton.setEnabled(false);
        evaluateButton.setText("已评价");
        adapter.notifyDataSetChanged();
    }
}
