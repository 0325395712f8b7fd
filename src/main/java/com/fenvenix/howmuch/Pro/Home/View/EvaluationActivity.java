/*
 * Lets the user submit a price estimate for the item whose id arrives as "eid", or declare that it
 * cannot be priced, before a countdown ends. Intent flags decide whether the recovery and market
 * price fields are needed and shown. A pair of tabs switches between estimating and declining. An
 * estimate first passes through a dialog confirming the entered prices, then goes to
 * EvaluationPresenter.submitEvaluation; declining submits at once with null prices. The countdown
 * re-posts a Runnable each second, and presenter callbacks switch to the UI thread.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.model.SubmitRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.EvaluationPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * 发表评估的界面(评估Id通过intent传递过来)
 */
public class EvaluationActivity extends MvpAcitivity implements View.OnClickListener {
    public TextView canEvaluationTab, cannotEvaluationTab, timer;
    public EditText recoveryPriceInput, marketPriceInput, summaryInput;
    /**
     * Decremented once per posted tick rather than read from the clock, so a late tick also pushes
     * back the moment the screen closes.
     */
    public int remainingSeconds;//剩余时间（秒）
    /**
     * Both default to false when the extras are missing, which hides both price fields.
     */
    public boolean needRecoveryPrice, needMarketPrice;


    @Override
    protected BasePresenter createPresenter() {
        return createEvaluationPresenter();
    }

    protected EvaluationPresenter createEvaluationPresenter() {
        return new EvaluationPresenter(this, new SubmitRequest());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void initView() {
        remainingSeconds = getIntent().getIntExtra("lastTime", 0);

        timer = (TextView) findViewById(R.id.timer);

        setupTitleBar();
        // timer must be assigned first, since startCountdown writes to it straight away.
        startCountdown();
        needRecoveryPrice = getIntent().getBooleanExtra("needRecoveryPrice", false);
        needMarketPrice = getIntent().getBooleanExtra("needMarketPrice", false);
        // A field hidden here is never shown by the tabs, because onClick re-shows a container
        // only when its flag is set.
        if (!needRecoveryPrice) {
            findViewById(R.id.recoveryContainer).setVisibility(View.GONE);
        }
        if (!needMarketPrice) {
            findViewById(R.id.marketContainer).setVisibility(View.GONE);
        }


        recoveryPriceInput = (EditText) findViewById(R.id.recoveryPrice);
        marketPriceInput = (EditText) findViewById(R.id.marketPrice);
        summaryInput = (EditText) findViewById(R.id.summary);
        canEvaluationTab = (TextView) findViewById(R.id.canEvaluation);
        cannotEvaluationTab = (TextView) findViewById(R.id.cannotEvaluation);
        cannotEvaluationTab = (TextView) findViewById(R.id.cannotEvaluation);
        // Estimating is selected at start, so submit takes the estimate path unless the user
        // switches tabs.
        canEvaluationTab.setSelected(true);
        cannotEvaluationTab.setSelected(false);
        canEvaluationTab.setOnClickListener(this);
        cannotEvaluationTab.setOnClickListener(this);
        ((EvaluationPresenter) getPresenter()).loadQuickResult();
    }

    private void setupTitleBar() {
        TitleBarHelper.create(this).setTitleText("发布估价").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightTextVisible(true).setRightText("提交").setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price checks apply only on the estimating tab and only for required prices. The
                // summary is checked on both tabs.
                if (canEvaluationTab.isSelected() && isEmpty(recoveryPriceInput) && needRecoveryPrice) {
                    showToast("回收价格不能为空");
                    recoveryPriceInput.requestFocus();
                } else if (canEvaluationTab.isSelected() && isEmpty(marketPriceInput) && needMarketPrice) {
                    showToast("市场价格不能为空");
                    marketPriceInput.requestFocus();
                } else if (isEmpty(summaryInput)) {
                    showToast("请发布评语");
                    summaryInput.requestFocus();
                } else {
                    // The loading indicator stays up while the dialog is open; the dialog's cancel
                    // button dismisses it.
                    showLoading();
                    if (canEvaluationTab.isSelected()) {
                        // A price that is not required stays null; the dialog hides its line and
                        // the presenter receives null.
                        String recoveryPrice = null;
                        String marketPrice = null;
                        if (needRecoveryPrice) {
                            recoveryPrice = recoveryPriceInput.getText().toString();
                        }
                        if (needMarketPrice) {
                            marketPrice = marketPriceInput.getText().toString();
                        }
                        //增加一步显示确认价格的信息弹框
                        showPriceConfirmDialog(recoveryPrice, marketPrice);
                    } else {
                        ((EvaluationPresenter) getPresenter()).submitEvaluation(getIntent().getIntExtra("eid", 0), MyApp.get_id(), null, null, summaryInput.getText().toString(), true);
                    }
                }
            }
        });
    }


    //显示提交评估的价格信息提示弹框
    private void showPriceConfirmDialog(String recoveryPrice, String marketPrice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.update_manage_dialog, null);
        TextView marketPriceDialog = (TextView) view.findViewById(R.id.dialog_content);
        TextView recoveryPriceDialog = (TextView) view.findViewById(R.id.dialog_content2);
        // The text is built even for a null price, but that line is hidden just below.
        marketPriceDialog.setText("市场价格：￥" + marketPrice);
        recoveryPriceDialog.setText("回收价格：￥" + recoveryPrice);
        if (marketPrice == null) {
            marketPriceDialog.setVisibility(View.GONE);
        }
        if (recoveryPrice == null) {
            recoveryPriceDialog.setVisibility(View.GONE);
        }
        Button submit = (Button) view.findViewById(R.id.dialog_btn_sure);
        Button cancal = (Button) view.findViewById(R.id.dialog_btn_cancel);
        final String finalRecoveryPrice = recoveryPrice;
        final String finalMarketPrice = marketPrice;
        final Dialog dialog = builder.create();
        dialog.show();
        // The custom view replaces the window content after show(), because the dialog installs
        // its own layout when first shown.
        dialog.getWindow().setContentView(view);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog closes here; the loading indicator stays until onEvaluateResult
                // or hideLoading.
                dialog.dismiss();
                ((EvaluationPresenter) getPresenter()).submitEvaluation(getIntent().getIntExtra("eid", 0), MyApp.get_id(), finalRecoveryPrice, finalMarketPrice, summaryInput.getText().toString(), false);
            }
        });
        cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dismissLoading();
            }
        });

    }


    private void startCountdown() {
        // For example, 75 seconds gives minute 1 and seconds 15, which reads "请在1分15秒…".
        int minute = remainingSeconds / 60;
        int seconds = remainingSeconds % 60;
        String time;
        if (minute > 0) {
            time = UrlBuilder.create()
                    .append("请在").appendInt(minute).append("分").appendInt(seconds)
                    .append("秒内完成估价，否则估价将自动放弃！")
                    .build();
        } else {
            time = UrlBuilder.create()
                    .append("请在").appendInt(seconds).append("秒内完成估价，否则估价将自动放弃！")
                    .build();
        }
        timer.setText(time);
        // Each call posts one tick that decrements and calls back in. At 0 the screen closes, so a
        // missing "lastTime" extra closes it at once.
        if (remainingSeconds > 0) {
            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    remainingSeconds--;
                                    startCountdown();
                                }
                            }
                    , 1000);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canEvaluation:
                canEvaluationTab.setSelected(true);
                cannotEvaluationTab.setSelected(false);
                canEvaluationTab.setTextColor(0xffbbb097);
                cannotEvaluationTab.setTextColor(0xffb4b4b4);
                if (needRecoveryPrice) {
                    findViewById(R.id.recoveryContainer).setVisibility(View.VISIBLE);
                }
                if (needMarketPrice) {
                    findViewById(R.id.marketContainer).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cannotEvaluation:
                cannotEvaluationTab.setSelected(true);
                canEvaluationTab.setSelected(false);
                cannotEvaluationTab.setTextColor(0xffbbb097);
                canEvaluationTab.setTextColor(0xffb4b4b4);
                // Both containers are hidden whatever the flags say. Text already typed stays in
                // the fields, but the decline path sends null prices.
                findViewById(R.id.recoveryContainer).setVisibility(View.GONE);
                findViewById(R.id.marketContainer).setVisibility(View.GONE);
                hideKeyboard();
                break;
        }
    }

    /**
     * 用Toast提示结果
     */
    public void onEvaluateResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (result.isState()) {
                    showToast("估价成功");
                    // Result code 2 carries no data; it only signals that an estimate was
                    // submitted.
                    setResult(2);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    public void onPlaceholdersLoaded(final QuickResultBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tags are added only when the response state is true and the list is non-empty.
                if (result.isState() && result.getPlaceholder() != null && result.getPlaceholder().size() > 0) {
                    addTagViews(result.getPlaceholder());
                }
            }
        });
    }

    private void addTagViews(List<QuickResultBean.PlaceholderBean> placeholder) {
        LinearLayout tagContainer = (LinearLayout) findViewById(R.id.tag_container);
        for (QuickResultBean.PlaceholderBean bean : placeholder) {
            TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_apprasal_tag, tagContainer, false);
            tagView.setText(bean.getContents());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag tap replaces the whole summary with the tag text and moves the cursor
                    // to the end.
                    summaryInput.setText(((TextView) v).getText().toString());
                    summaryInput.setSelection(summaryInput.getText().toString().length());
                }
            });
            tagContainer.addView(tagView);
        }
    }
}
