/*
 * Lets the user judge an appraisal as true, false or, for users with rank above 98, as one they
 * cannot judge, and submit that with a comment before a countdown runs out. initView finds the
 * views, reads the appraisal id and rank, and calls initData. initData builds the title bar, which
 * queues the first countdown tick, sets the deadline and asks the presenter for quick comment
 * words. handleMessage serves three message codes: quick words to show as tags, a tick each second
 * for the countdown, and a share outcome that closes the screen. Presenter callbacks switch to the
 * UI thread before dismissing the loading indicator or acting on a result.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.model.MineRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.ApprasalPresenter;
import com.fenvenix.howmuch.R;

import java.util.HashMap;
import java.util.List;

/**
 * 发表鉴评的界面
 */
public class ApprasalActivity extends MvpAcitivity  implements View.OnClickListener{
    /**
     * Read from the "aId" extra, or 0 when absent; it is sent as a string to submitAppraisal but
     * as an int to setUnrecognized.
     */
    public int appraisalId;
    public TextView panelTrue, panelFalse, panelCannotAppraisal;
    public View container;

    public final int resultCodeAppraisal=3;
    public EditText descripInput;
    public TextView descripTitle;
    public TextView timer;
    /**
     * Set once in initData. Each tick works out the time left from the wall clock instead of
     * counting ticks, so a late message does not make the shown time drift.
     */
    public long deadline; //过期时间毫秒数
    /**
     * handleMessage casts msg.obj to QuickResultBean for this code, so any sender must attach one.
     */
    public final int resultCodeSpeak=2;

    @Override
    protected BasePresenter createPresenter() {
        // Delegating lets a subclass supply another presenter by overriding createHomePresenter.
        return createHomePresenter();
    }

    protected ApprasalPresenter createHomePresenter() {
        return new ApprasalPresenter(this, new MineRequest());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appraisal;
    }

    @Override
    protected void initView() {
        panelTrue = (TextView) findViewById(R.id.panel_true);
        panelFalse = (TextView) findViewById(R.id.panel_false);
        panelCannotAppraisal = (TextView) findViewById(R.id.panel_cannot_appraisal);
        panelTrue.setOnClickListener(this);
        panelFalse.setOnClickListener(this);
        panelCannotAppraisal.setOnClickListener(this);
        container = findViewById(R.id.container);
        descripTitle = (TextView) findViewById(R.id.descrip_title);
        descripInput = (EditText) findViewById(R.id.descrip);
        appraisalId=getIntent().getIntExtra("aId",0);

        //rank大于98时才显示无法鉴估的选项
        SharedPreferences userInfo = PrefsUtil.getPrefs(this, "UserInfo");
        // A missing rank reads as 0 and hides the option. Rank 99 shows it; rank 98 hides it.
        int rank = userInfo.getInt("rank", 0);
        if (rank> 98){
            findViewById(R.id.panel_cannot_appraisal_container).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.panel_cannot_appraisal_container).setVisibility(View.GONE);
        }

        // This must run after the lookups above, because setupTitleBar writes to descripTitle.
        initData();
    }

    protected void initData() {
        TitleBarHelper.TitleBarBuilder titleBar = TitleBarHelper.create(this)
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApprasalActivity.this.finish();
                    }
                });
        setupTitleBar(titleBar);

        int lastTime = getIntent().getIntExtra("lastTime", 0);
        // lastTime is in seconds; for example, 90 gives a deadline 90,000 ms from now. The tick
        // queued in setupTitleBar reads deadline only when it is handled, so deadline must be set
        // before the handler runs.
        deadline = System.currentTimeMillis() + lastTime * 1000;
        //获取快捷编辑词
        ((ApprasalPresenter) getPresenter()).loadQuickResult();

    }

    private void setupTitleBar(TitleBarHelper.TitleBarBuilder builder) {
        timer = (TextView) findViewById(R.id.timer);
        // Queues the first countdown tick (code 3); each handled tick queues the next one.
        getHandler().sendEmptyMessage(3);
        builder.setTitleText("鉴估");

        descripTitle.setText("评语");
        builder.setRightText("发布").setRightTextVisible(true).setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment is needed unless "cannot appraise" is chosen. That choice may be sent
                // with an empty comment.
                if (!isEmpty(descripInput) || panelCannotAppraisal.isSelected()) {
                    if (panelTrue.isSelected() || panelFalse.isSelected() || panelCannotAppraisal.isSelected()) {
                        // If no panel is selected, nothing is shown and none of the calls below
                        // run, so the tap does nothing.
                        showLoading();
                    }
                    // onClick keeps the three panels mutually exclusive, so at most one of these
                    // branches runs.
                    if (panelTrue.isSelected()) {
                        ((ApprasalPresenter) getPresenter()).submitAppraisal(String.valueOf(appraisalId), descripInput.getText().toString(), true, MyApp.get_id(), true);
                    }
                    if (panelFalse.isSelected()) {
                        ((ApprasalPresenter) getPresenter()).submitAppraisal(String.valueOf(appraisalId), descripInput.getText().toString(), false, MyApp.get_id(), true);
                    }
                    // "Cannot appraise" does not submit a verdict. It asks the presenter to mark
                    // the appraisal unrecognized instead.
                    if (panelCannotAppraisal.isSelected()) {
                        ((ApprasalPresenter) getPresenter()).setUnrecognized(appraisalId, MyApp.get_id());
                    }

                } else {
                    showToast("请发表评价");
                    descripInput.requestFocus();
                }
            }
        });

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case resultCodeSpeak: //加载到快捷词后添加为标签
                QuickResultBean result = (QuickResultBean) msg.obj;
                List<QuickResultBean.PlaceholderBean> placeholder = result.getPlaceholder();
                if (placeholder != null) {
                    addTagViews(placeholder);
                }
                break;

            case 3://显示剩余时间
                // For example, 125,400 ms left gives 125 s, so minute 2 and seconds 5, which reads
                // "请在2分5秒…". Under 60 s only the seconds part is shown.
                int lastTime = (int) ((deadline - System.currentTimeMillis()) / 1000);
                int minute = lastTime / 60;
                int seconds = lastTime % 60;

                String time;
                if (minute > 0) {
                    time = UrlBuilder.create()
                            .append("请在").appendInt(minute).append("分")
                            .appendInt(seconds).append("秒内完成鉴估，否则鉴估将自动放弃！")
                            .build();
                } else {
                    time = UrlBuilder.create()
                            .append("请在").appendInt(seconds).append("秒内完成鉴估，否则鉴估将自动放弃！")
                            .build();
                }
                timer.setText(time);
                // Once the time left reaches 0 or below, the screen closes and the appraisal is
                // abandoned. A missing "lastTime" extra gives 0, so the first tick closes the
                // screen.
                if (lastTime > 0) {
                    getHandler().sendEmptyMessageDelayed(3, 1000);
                } else {
                    finish();
                }
                break;

            // Sent by the share listener in onAppraisalResult with the outcome text. It toasts
            // that text, then closes the screen.
            case 4:
                showToast((String) msg.obj);
                finish();
                break;


        }
    }

    //添加普通词
    private void addTagViews(List<QuickResultBean.PlaceholderBean> placeholder) {
        // Each placeholder becomes one inflated tag. Passing tagContainer with attach=false gives
        // the tag its layout params, and addView then attaches it.
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.tag_container);
        for (QuickResultBean.PlaceholderBean bean : placeholder) {
            TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_apprasal_tag, tagContainer, false);
            tagView.setText(bean.getContents());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag tap replaces the whole comment with the tag text and moves the cursor
                    // to the end.
                    descripInput.setText(((TextView) v).getText().toString());
                    descripInput.setSelection(descripInput.getText().toString().length());
                }
            });
            tagContainer.addView(tagView);
        }
    }

    @Override
    public void onClick(View v) {
        // Selects the tapped panel and clears the other two, which keeps the choice exclusive. The
        // selected panel gets the highlight colour and the others turn grey.
        switch (v.getId()) {
            case R.id.panel_true:
                panelTrue.setSelected(true);
                panelFalse.setSelected(false);
                panelCannotAppraisal.setSelected(false);
                panelTrue.setTextColor(0xffbbb097);
                panelFalse.setTextColor(0xffb4b4b4);
                panelCannotAppraisal.setTextColor(0xffb4b4b4);
                break;
            case R.id.panel_false:
                panelFalse.setSelected(true);
                panelTrue.setSelected(false);
                panelCannotAppraisal.setSelected(false);
                panelFalse.setTextColor(0xffbbb097);
                panelTrue.setTextColor(0xffb4b4b4);
                panelCannotAppraisal.setTextColor(0xffb4b4b4);
                break;
            case R.id.panel_cannot_appraisal:
                panelCannotAppraisal.setSelected(true);
                panelFalse.setSelected(false);
                panelTrue.setSelected(false);
                panelCannotAppraisal.setTextColor(0xffbbb097);
                panelFalse.setTextColor(0xffb4b4b4);
                panelTrue.setTextColor(0xffb4b4b4);
                break;
        }
    }

    public void hideLoading() {
        // runOnUiThread lets this be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });

    }


    /**
     * 发表意见后的结果 用Toast来提示
     */
    public void onPublishResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // On success the screen closes. On failure it stays open with the server message,
                // so the user can retry.
                if (result.isState()) {
                    showToast("发布成功");
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }


    public void onRequestDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }


    /**
     * 鉴估后的结果 成功时用AlertDialog弹出提示
     */
    public void onAppraisalResult(final ComResultObjBean<UserReplyBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (result.isState()) {
                    // The reply bean is stored as the result (code 1, key "speakBean") before the
                    // dialog appears, so the caller gets it whether the user shares or not.
                    Intent intent = new Intent();
                    intent.putExtra("speakBean", result.getObj());
                    setResult(1, intent);
                    dismissLoading();
                    new AlertDialog.Builder(ApprasalActivity.this)
                            .setTitle("鉴估结果")
                            .setMessage("鉴估成功,是否分享到朋友圈？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setNegativeButton("分享", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Share content comes from the "Appraisal" extra. Its first
                                    // image is used, so getImages() must not be empty here.
                                    AppraisalDetailBean appraisal = (AppraisalDetailBean) getIntent().getSerializableExtra("Appraisal");
                                    Platform.ShareParams sp = new Platform.ShareParams();
                                    sp.setShareType(Platform.SHARE_WEBPAGE);
                                    sp.setTitle(appraisal.getTitle());
                                    sp.setText(appraisal.getSummary());
                                    sp.setImageUrl(appraisal.getImages().get(0));
                                    sp.setSite(getString(R.string.app_name));//分享此内容的网站名称
                                    sp.setSiteUrl(appraisal.getUrl());//分享此内容的网站地址
                                    sp.setUrl(appraisal.getUrl());//网友点击分享内容时跳转到URL对应的地址
                                    Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
                                    // Every outcome dismisses the dialog and posts code 4 through
                                    // the handler, which shows the text and closes the screen.
                                    wx.setPlatformActionListener(new PlatformActionListener() {
                                        @Override
                                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                            dialog.dismiss();
                                            Message message = Message.obtain();
                                            message.what = 4;
                                            message.obj = "分享成功";
                                            getHandler().sendMessage(message);
                                        }

                                        @Override
                                        public void onError(Platform platform, int i, Throwable throwable) {
                                            dialog.dismiss();
                                            Message message = Message.obtain();
                                            message.what = 4;
                                            message.obj = "分享失败";
                                            getHandler().sendMessage(message);
                                        }

                                        @Override
                                        public void onCancel(Platform platform, int i) {
                                            dialog.dismiss();
                                            Message message = Message.obtain();
                                            message.what = 4;
                                            message.obj = "取消分享";
                                            getHandler().sendMessage(message);
                                        }
                                    });
                                    wx.share(sp);
                                }
                            }).show();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
