package com.fenvenix.howmuch.Pro.KeFu.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.KufuActivity;

/**
 * 留言：客服不在时给客服留言（联系电话 + 内容），留言作为一条消息发给本次联系的客服
 */
public class NewLeaveMessageActivity extends KufuActivity {
    private EditText phoneEdit;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("留言");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        phoneEdit = new EditText(this);
        phoneEdit.setHint("联系电话");
        phoneEdit.setText(MyApp.getPhonenum());
        root.addView(phoneEdit);
        contentEdit = new EditText(this);
        contentEdit.setHint("请输入留言内容");
        contentEdit.setMinLines(4);
        contentEdit.setGravity(Gravity.TOP);
        root.addView(contentEdit);
        Button submit = new Button(this);
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        setContentView(root);
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MyApp.showToast("请输入留言内容");
            return;
        }
        String to = KeFuManager.getInstance() != null ? KeFuManager.getInstance().getServiceImNumber() : null;
        if (to == null || !ChatClient.getInstance().isLoggedInBefore()) {
            MyApp.showToast("留言失败，请稍后重试");
            return;
        }
        Message message = Message.createTxtSendMessage("[留言] " + content + " 联系电话：" + phoneEdit.getText().toString().trim(), to);
        ChatClient.getInstance().chatManager().sendMessage(message);
        MyApp.showToast("留言成功");
        finish();
    }
}
