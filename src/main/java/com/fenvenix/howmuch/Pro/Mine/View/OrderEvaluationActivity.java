/*
 * Lets the user enter a transaction price and a comment for the order named by the orderNo extra,
 * while showing the summary and price passed in the intent. Submit checks the two fields in order
 * and, once both are filled, shows a loading state and sends them through
 * OrderEvaluationPresenter. The presenter answers with onSubmitResult or hideLoadingOnUiThread,
 * and both switch to the UI thread before changing the screen.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.OrderEvaluationPresenter;
import com.fenvenix.howmuch.R;

public class OrderEvaluationActivity extends MvpAcitivity implements View.OnClickListener {
    public EditText realPriceEdit;
    public EditText summaryEdit;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected OrderEvaluationPresenter newPresenter() {
        return new OrderEvaluationPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_evaluation;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        ((TextView) findViewById(R.id.recoverySummary)).setText(getIntent().getStringExtra("recoverySummary"));
        ((TextView) findViewById(R.id.recoveryPrice)).setText(getIntent().getStringExtra("recoveryPrice"));
        realPriceEdit = (EditText) findViewById(R.id.realPrice);
        summaryEdit = (EditText) findViewById(R.id.summary);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void setupTitleBar() {
        TitleBarHelper.create(this)
                .setTitle("实物估价")
                .setLeftVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The price is checked before the comment. Only the first empty field gets a toast
                // and focus, and nothing is sent until both are filled.
                if (isEditEmpty(realPriceEdit)) {
                    showToast("成交价不能为空");
                    realPriceEdit.requestFocus();
                } else if (isEditEmpty(summaryEdit)) {
                    showToast("专家评语不能为空");
                    summaryEdit.requestFocus();
                } else {
                    // The loading shown here is hidden by onSubmitResult or hideLoadingOnUiThread.
                    // Note the argument order: the comment goes before the price, followed by the
                    // fixed state string.
                    showLoading();
                    ((OrderEvaluationPresenter) getPresenter()).submitEvaluation(
                            MyApp.get_id(), true, getIntent().getStringExtra("orderNo"),
                            summaryEdit.getText().toString(), realPriceEdit.getText().toString(),
                            "EvaluationOrderStateEval");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the loading without a result, for presenter calls that end without a ComResultObjBean.
     */
    public void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderEvaluationActivity.this.hideLoading();

            }
        });
    }

    /**
     * On success the screen closes with result code 2. On failure it stays open with the entered
     * text kept, so the user can submit again.
     */
    public void onSubmitResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderEvaluationActivity.this.hideLoading();
                if (result.isState()) {
                    showToast("实物估价成功");
                    setResult(2);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });

    }
}
