/*
 * Composes a reply or comment to the item given by "referId", addressed to the user given by
 * "toId", with an emoji keyboard bound to the input field. The title bar's right button checks for
 * text and then asks ReplyPresenter to submit. When the handler receives replyFlag, the reply bean
 * is passed back to the caller with result code 2 and the screen closes. Resume and pause are
 * reported to Umeng analytics.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.tb.emoji.EmojiKeyboard;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.model.UserInfoRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.ReplyPresenter;
import com.fenvenix.howmuch.R;

/**
 * 评论详情的界面
 */
public class DetailPinglunActivity extends MvpAcitivity {

    public String referId,toId;
    public EditText contentInput;
    public boolean expertSpeak;
    /**
     * handleMessage casts msg.obj to UserReplyBean for this code, so any sender must attach one.
     */
    public final int replyFlag = 1;


    @Override
    protected BasePresenter createPresenter() {
        return createReplyPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_reply;
    }

    protected ReplyPresenter createReplyPresenter() {
        return new ReplyPresenter(this, new UserInfoRequest());
    }

    @Override
    protected void initView() {
        referId = getIntent().getStringExtra("referId");
        toId = getIntent().getStringExtra("toId");
        expertSpeak = getIntent().getBooleanExtra("isExpertSpeak", false);
        setupTitleBar();//设置头部的返回和発表
        initEditor();//评论输入框的弹框
    }

    private void setupTitleBar() {
        String right = "回复";
        // Only the button label depends on this flag; the submit path is the same either way.
        boolean replyDetail = getIntent().getBooleanExtra("replyDetail", false);//是否是回复的内容,不是则是评论
        if (replyDetail) {
            right = "发送";
        }
        TitleBarHelper.create(this).setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        }).setTitleText("评论").setRightTextVisible(true).setRightText(right).setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so whitespace-only content
                // still goes through.
                if (TextUtils.isEmpty(contentInput.getText())) {  //当文本框有文字的时候才发布动态否则提示输入内容
                    showToast("内容不能为空");
                    contentInput.requestFocus();
                } else {
                    hideKeyboard();
                    showLoading();
                    ((ReplyPresenter) getPresenter()).submitReply(referId, contentInput.getText().toString(), String.valueOf(MyApp.get_id()),toId);
                }
            }
        });
    }

    private void initEditor() {
        contentInput = (EditText) findViewById(R.id.descrip);
        String toName=getIntent().getStringExtra("toName");
        // The hint is set only when a recipient name is passed; otherwise the layout's own hint
        // stays.
        if(toName!=null) {
            contentInput.setHint(UrlBuilder.create().append("回复:").append(toName).build());
        }
        //初始化评论输入框的弹框  显示emjioj
        EmojiKeyboard.with(this).bind(contentInput, contentInput,
                findViewById(R.id.smile_face), findViewById(R.id.frame_face));
    }

    @Override
    public void handleMessage(Message msg) {
        // The base handling runs first, then this screen's own code.
        super.handleMessage(msg);
        switch (msg.what) {
            case replyFlag:
                dismissLoading();
                //成功后传递给前一个界面一个回复信息
                Intent intent = new Intent();
                intent.putExtra("speakBean", (UserReplyBean) msg.obj);
                // Result code 2 with the "speakBean" extra tells the caller a reply was posted.
                setResult(2, intent);
                finish();
                break;
        }
    }
    //统计Activity的显示
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
