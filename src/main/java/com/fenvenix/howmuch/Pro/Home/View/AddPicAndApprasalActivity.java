/*
 * Hosts two flows chosen by the "style" extra: with style 0 the user writes a text requirement and
 * submits it, otherwise an appraisal form is shown whose fields depend on the mode (1, 2 or 3). In
 * the appraisal form, a countdown started from the "lastTime" extra closes the screen when time
 * runs out. Button handlers check the inputs and pass them to the presenter. Results come back as
 * handler messages to handleMessage: what 1 sets the activity result and offers a WeChat Moments
 * share, what 3 drives the countdown once per second, and what 2 and 4 finish the screen. The
 * true/false picker writes its choice into examineView, which the publish handler reads back.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.model.AddPicAndApprasalModel;
import com.fenvenix.howmuch.Pro.Home.presenter.AddPicAndApprasalPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPicAndApprasalActivity extends MvpAcitivity implements View.OnClickListener {
    public View containerView;
    public TextView titleView, descripView, timerView, examineView;
    public EditText priceEdit;
    /**
     * appraisalId comes from the "aId" extra and is 0 if absent. style comes from the "style"
     * extra, picks the flow and, when non-zero, is also the appraisal mode.
     */
    public int appraisalId, style;
    /**
     * Absolute end time in epoch milliseconds, set only in the appraisal flow and read by the
     * countdown in handleMessage.
     */
    public long deadline;
    /**
     * Mode 1 hides the price section (container_gu) and skips the price check. Mode 2 hides the
     * true/false section (container_jian) and skips the verdict check. Mode 3 keeps both.
     */
    public final int modeOne = 1, modeTwo = 2, modeThree = 3;
    /**
     * Null unless the mode shows the verdict section, which is why onBackPressed checks it.
     */
    public OptionsPickerView<PickerOption> pickerView;
    @Override
    protected BasePresenter createPresenter() {
        return createAppraisalPresenter();
    }

    /**
     * Protected, so a subclass can supply another presenter; every getPresenter() cast to
     * AddPicAndApprasalPresenter stays valid because of this return type.
     */
    protected AddPicAndApprasalPresenter createAppraisalPresenter() {
        return new AddPicAndApprasalPresenter(this, new AddPicAndApprasalModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adpic_appraisal;
    }

    @Override
    protected void initView() {
        containerView = findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.descrip_title);
        descripView = (TextView) findViewById(R.id.descrip);
        appraisalId = getIntent().getIntExtra("aId", 0);
        // Runs after titleView and descripView are bound, because both tab setups write to them.
        initTitleBar();
    }

    private void initTitleBar() {
        style = getIntent().getIntExtra("style", 0);
        TitleBarHelper.TitleBarBuilder titleBar = TitleBarHelper.with(this)
                .setBackVisible(true)
                .setBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // A non-zero style runs the appraisal setup with style as its mode and sets the deadline
        // from lastTime in seconds; e.g. lastTime 90 gives now + 90,000 ms. The multiply is int
        // arithmetic, so lastTime must stay under about 2,147,483. The countdown message queued in
        // setupAppraisalTab reads deadline when it is handled, not when it is sent.
        if (style != 0) {
            setupAppraisalTab(titleBar, style);
            //style为0时补图，否则鉴估
            deadline = System.currentTimeMillis() + getIntent().getIntExtra("lastTime", 0) * 1000;
        } else
            setupRequirementTab(titleBar);
    }

    private void setupRequirementTab(TitleBarHelper.TitleBarBuilder titleBar) {
        titleView.setText("补图要求");
        titleBar.setTitle("补图");
        // The requirement flow hides the container view that the appraisal flow leaves visible.
        containerView.setVisibility(View.GONE);
        titleBar.setRightText("提交")
                .setRightVisible(true)
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty text, then fewer than 5 characters (a
                        // 4-character entry is rejected), and only then the submit. Each failure
                        // moves focus back to the text field.
                        if (TextUtils.isEmpty(descripView.getText())) {
                            showToast("请发表补图要求");
                            descripView.requestFocus();
                        } else if (descripView.getText().length() < 5) {
                            showToast("要求不能低于5个字");
                            descripView.requestFocus();
                        } else {
                            // Closes the keyboard before submitting; the appraisal id and current
                            // user id are sent as strings along with the text.
                            if (KeyboardUtils.isSoftInputShown(AddPicAndApprasalActivity.this))
                                KeyboardUtils.hideSoftInput(AddPicAndApprasalActivity.this);
                            ((AddPicAndApprasalPresenter) getPresenter()).submitRequirement(String.valueOf(appraisalId), String.valueOf(MyApp.get_id()), descripView.getText().toString());
                        }
                    }
                });
    }

    private void setupAppraisalTab(TitleBarHelper.TitleBarBuilder titleBar, final int mode) {
        timerView = (TextView) findViewById(R.id.timer);
        // Starts the countdown: what 3 is handled in handleMessage, which re-posts it every
        // second.
        getHandler().sendEmptyMessage(3);
        if (mode == modeOne)
            findViewById(R.id.container_gu).setVisibility(View.GONE);
        else if (mode == modeTwo)
            findViewById(R.id.container_jian).setVisibility(View.GONE);
        titleBar.setTitle("鉴估");
        titleView.setText("评语");

        priceEdit = (EditText) findViewById(R.id.price);
        examineView = (TextView) findViewById(R.id.examine);
        // The picker and its click hook on examineView are created only when the verdict section
        // is shown, so mode 2 leaves pickerView null.
        if (mode != modeTwo) {
            initPicker();
        }
        titleBar.setRightText("发布")
                .setRightVisible(true)
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order verdict, price, comment and stop at the first
                        // missing value; e.g. in mode 1 an empty price passes and in mode 2 an
                        // empty verdict passes.
                        if (TextUtils.isEmpty(examineView.getText()) && mode != modeTwo) {
                            showToast("请鉴定真假");
                        } else if (TextUtils.isEmpty(priceEdit.getText()) && mode != modeOne) {
                            showToast("尚未估价");
                            priceEdit.requestFocus();
                        } else if (TextUtils.isEmpty(descripView.getText())) {
                            showToast("请发表评价");
                            descripView.requestFocus();
                        } else {
                            // Mode 2 sends null as the verdict argument. The price text is sent in
                            // every mode, including the empty string that mode 1 allows.
                            if (mode == modeTwo)
                                ((AddPicAndApprasalPresenter) getPresenter()).publishAppraisal(String.valueOf(appraisalId), descripView.getText().toString(), priceEdit.getText().toString(), null, String.valueOf(MyApp.get_id()), true);
                            else {
                                // The verdict is true only when the picker wrote "真"; "假" gives
                                // "false".
                                boolean isTrue=examineView.getText().toString().equals("真");
                                ((AddPicAndApprasalPresenter) getPresenter()).publishAppraisal(String.valueOf(appraisalId), descripView.getText().toString(), priceEdit.getText().toString(), String.valueOf(isTrue), String.valueOf(MyApp.get_id()), true);
                            }

                        }
                    }
                });
    }
    private void initPicker() {
        pickerView = new OptionsPickerView<>(this);
        // Final so the select listener can map the chosen index back to its text.
        final ArrayList<PickerOption> options = new ArrayList<>();
        PickerOption option = new PickerOption();
        option.setText("真");
        options.add(option);
        option = new PickerOption();
        option.setText("假");
        options.add(option);
        pickerView.setPicker(options);
        pickerView.setTitle("鉴定真假");
        pickerView.setCyclic(false);
        // Preselects index 0 ("真") when the picker opens.
        pickerView.setSelectOptions(0);
        // Only the first-level index is used: 0 writes "真" and 1 writes "假" into examineView.
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                examineView.setText(options.get(options1).getText());
            }
        });
        // Taps on examineView go to this activity's onClick, which opens the picker.
        examineView.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The result (code 1, with the UserReplyBean from msg.obj under "speakBean") is
                // set before the dialog opens, so the caller gets it whichever button is chosen.
                Intent intent = new Intent();
                intent.putExtra("speakBean", (UserReplyBean) msg.obj);
                setResult(1, intent);
                // The positive button ("取消") only dismisses and closes the screen; the negative
                // button ("分享") shares to WeChat Moments.
                new AlertDialog.Builder(AddPicAndApprasalActivity.this)
                        .setTitle("鉴估结果")
                        .setMessage("鉴估成功,是否分享到朋友圈？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // Share content comes from the "Appraisal" extra and uses its
                                // first image, so the bean must have at least one image.
                                AppraisalDetailBean bean = (AppraisalDetailBean) getIntent().getSerializableExtra("Appraisal");
                                Platform.ShareParams sp=new Platform.ShareParams();
                                sp.setShareType(Platform.SHARE_WEBPAGE);
                                sp.setTitle(bean.getTitle());
                                sp.setText(bean.getSummary());
                                sp.setImageUrl(bean.getImages().get(0));
                                sp.setSite(getString(R.string.app_name));
                                sp.setSiteUrl(bean.getUrl());
                                sp.setUrl(bean.getUrl());
                                Platform pm=ShareSDK.getPlatform(WechatMoments.NAME);
                                // Each outcome dismisses the dialog and posts what 4 with a status
                                // text, so the toast and finish run in handleMessage rather than
                                // in the callback.
                                pm.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        dialog.dismiss();
                                        Message msg=Message.obtain();
                                        msg.what=4;
                                        msg.obj="分享成功";
                                        getHandler().sendMessage(msg);
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        dialog.dismiss();
                                        Message msg=Message.obtain();
                                        msg.what=4;
                                        msg.obj="分享失败";
                                        getHandler().sendMessage(msg);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        dialog.dismiss();
                                        Message msg=Message.obtain();
                                        msg.what=4;
                                        msg.obj="取消分享";
                                        getHandler().sendMessage(msg);
                                    }
                                });
                                pm.share(sp);
                            }
                        })
                        .show();
                break;
            case 2:
                finish();
                break;
            case 3:
                // Whole seconds left, truncated. For example, 125,400 ms left gives 125, i.e. 2
                // min 5 s, shown with minutes; 45 s gives min 0 and the seconds-only text.
                int remainTime = (int) ((deadline - System.currentTimeMillis()) / 1000);
                int min = remainTime / 60;
                int sec = remainTime % 60;
                String timeStr;
                if (min > 0) {
                    timeStr = UrlBuilder.create().append("请在").appendInt(min).append("分").appendInt(sec).append("秒内完成鉴估，否则鉴估将自动放弃！").build();
                } else {
                    timeStr = UrlBuilder.create().append("请在").appendInt(sec).append("秒内完成鉴估，否则鉴估将自动放弃！").build();
                }
                timerView.setText(timeStr);
                // Re-posts itself every second while time remains; at zero or below, the screen
                // closes.
                if (remainTime > 0)
                    getHandler().sendEmptyMessageDelayed(3, 1000);
                else
                    finish();
                break;
            case 4:
                // Shows the share status text, then closes.
                showToast((String)msg.obj);
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open picker; pickerView is null in mode 2 and in the requirement
        // flow, hence the null check.
        if (pickerView != null && pickerView.isShowing()) {
            pickerView.dismiss();
        } else
            super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.examine:
                if (KeyboardUtils.isSoftInputShown(this))
                    KeyboardUtils.hideSoftInput(this);
                // Reachable only after initPicker ran, because only it registers this listener on
                // examineView.
                pickerView.show();
                break;
        }
    }
    /**
     * One picker row: the picker displays getPickerViewText and the select listener reads getText,
     * and both return the same text.
     */
    public class PickerOption implements IPickerViewData {
        public String text;
        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
        @Override
        public String getPickerViewText() {
            return text;
        }
    }
}
