/*
 * Lets the user write a reply to a comment and send it. Extras supply the reference id, the target
 * user's id and name, and whether the button reads "发送" or "回复". The send button checks the text
 * and passes it to the presenter. When handleMessage gets what 1, it returns the new UserReplyBean
 * as result code 2 under "speakBean" and closes. Umeng page timing brackets the time the screen is
 * visible.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.model.UserInfoRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.DetailReplyPresenter;
import com.fenvenix.howmuch.R;

public class DetailReplyActivity extends MvpAcitivity {
    public EditText descripEdit;
    /**
     * Value of msg.what that handleMessage treats as a finished reply.
     */
    public final int replyFlag = 1;
    public String referId, toId;

    @Override
    protected BasePresenter createPresenter() {
        return createReplyPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_reply;
    }

    protected DetailReplyPresenter createReplyPresenter() {
        return new DetailReplyPresenter(this, new UserInfoRequest());
    }

    @Override
    protected void initView() {
        referId = getIntent().getStringExtra("referId");
        toId = getIntent().getStringExtra("toId");
        setupTitleBar();
        initEditText();
    }

    private void setupTitleBar() {
        // The "replyDetail" extra changes only the button text; the send action is the same either
        // way.
        String rightAction = getIntent().getBooleanExtra("replyDetail", false) ? "发送" : "回复";
        TitleBarHelper.with(this)
                .setBackVisible(true)
                .setBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (KeyboardUtils.isSoftInputShown(DetailReplyActivity.this))
                            KeyboardUtils.hideSoftInput(DetailReplyActivity.this);
                        finish();
                    }
                })
                .setTitle("评论")
                .setRightVisible(true)
                .setRightText(rightAction)
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only empty text is rejected. Any non-empty text is sent with the referId
                        // and toId extras, which are null if the caller did not pass them.
                        if (TextUtils.isEmpty(descripEdit.getText())) {
                            showToast("评价内容不能为空");
                            descripEdit.requestFocus();
                        } else {
                            if (KeyboardUtils.isSoftInputShown(DetailReplyActivity.this))
                                KeyboardUtils.hideSoftInput(DetailReplyActivity.this);
                            ((DetailReplyPresenter) getPresenter()).reply(referId, descripEdit.getText().toString(), String.valueOf(MyApp.get_id()), toId);
                        }
                    }
                });
    }

    private void initEditText() {
        descripEdit = (EditText) findViewById(R.id.descrip);
        String toName = getIntent().getStringExtra("toName");
        // Without a "toName" extra the layout's own hint stays; otherwise the hint reads "回复:"
        // followed by the name.
        if (toName != null)
            descripEdit.setHint(UrlBuilder.create().append("回复:").append(toName).build());
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class sees the message first; code 1 then sets result 2 with the reply and
        // closes.
        super.handleMessage(msg);
        switch (msg.what) {
            case replyFlag:
                Intent intent = new Intent();
                intent.putExtra("speakBean", (UserReplyBean) msg.obj);
                setResult(2, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so Umeng can pair the start and end of
        // the page.
        MobclickAgent.onPageStart("回复评论");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("回复评论");
        MobclickAgent.onPause(this);
    }
}
