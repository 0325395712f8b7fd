/*
 * Sends a return request for the order named by the orderNo extra: the user enters a courier
 * number and, for most types, a reason. The type extra changes the form. Type 7 gets a fixed
 * reason that cannot be focused, while any other value gets an editable field with a hint. On
 * submit the fields are checked, a loading state is shown, and the presenter gets a state string
 * chosen by type. Results come back through onRejectResult or hideLoadingOnUiThread on the UI
 * thread.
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
import com.fenvenix.howmuch.Pro.Mine.presenter.OrderExpertRejectedPresenter;
import com.fenvenix.howmuch.R;

public class OrderExpertRejectedActivity extends MvpAcitivity implements View.OnClickListener {
    public TextView nameText;
    public TextView phoneText;
    public TextView addressText;
    public EditText expressNoEdit;
    public EditText summaryEdit;
    public String orderNo;
    /**
     * Taken from the type extra, with -1 when it is missing. Only the value 7 is treated
     * specially, and every other value follows the editable-reason path.
     */
    public int rejectType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected OrderExpertRejectedPresenter newPresenter() {
        return new OrderExpertRejectedPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_rejected;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        orderNo = getIntent().getStringExtra("orderNo");
        rejectType = getIntent().getIntExtra("type", -1);
        nameText = (TextView) findViewById(R.id.myName);
        phoneText = (TextView) findViewById(R.id.myPhone);
        addressText = (TextView) findViewById(R.id.myAddress);
        // The labels are joined with the extra values, so a missing extra shows the text null
        // after its label.
        nameText.setText("收件人:"+getIntent().getStringExtra("myName"));
        phoneText.setText("联系方式:"+getIntent().getStringExtra("myPhone"));
        addressText.setText("寄送地址:  "+getIntent().getStringExtra("myAddress"));
        summaryEdit = (EditText) findViewById(R.id.summary);
        // For type 7 the reason is fixed text and the field cannot take focus, so the user cannot
        // edit it. Any other type, including -1, gets a hint and an empty field to fill in.
        if (rejectType == 7) {
            summaryEdit.setText("用户拒绝回收要求退货");
            summaryEdit.setFocusable(false);
        } else {
            summaryEdit.setHint("拒绝出价理由(120字以内)");
        }
        expressNoEdit = (EditText) findViewById(R.id.expressNo);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void setupTitleBar() {
        TitleBarHelper.create(this)
                .setTitle("商家退货")
                .setLeftVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // The empty-reason check is skipped for type 7 because that field already holds
                // fixed text. A courier number is always required.
                if (isEditEmpty(summaryEdit) && rejectType != 7) {
                    showToast("退货理由不能为空");
                    summaryEdit.requestFocus();
                } else if (isEditEmpty(expressNoEdit)) {
                    showToast("快递单号不能为空");
                    expressNoEdit.requestFocus();
                } else {
                    // The loading shown here is hidden by onRejectResult or hideLoadingOnUiThread.
                    // The argument list matches in both branches except for the final state
                    // string.
                    showLoading();
                    // Each branch sends its own state string. Both send the summary text as the
                    // reason and the courier number.
                    if (rejectType == 7)
                        ((OrderExpertRejectedPresenter) getPresenter()).updateRejectedOrder(MyApp.get_id(), true, orderNo,
                                summaryEdit.getText().toString(), expressNoEdit.getText().toString(), "EvaluationOrderStateRejectPriceWithEvalConfirm");
                    else
                        ((OrderExpertRejectedPresenter) getPresenter()).updateRejectedOrder(MyApp.get_id(), true, orderNo,
                                summaryEdit.getText().toString(), expressNoEdit.getText().toString(), "EvaluationOrderStateRejectDoubt");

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
                OrderExpertRejectedActivity.this.hideLoading();

            }
        });
    }

    /**
     * Success closes the screen with result code 2, the same code the evaluation screen uses.
     * Failure toasts the message and keeps the form so it can be sent again.
     */
    public void onRejectResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderExpertRejectedActivity.this.hideLoading();
                if (result.isState()) {
                    showToast("退货成功");
                    setResult(2);
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });

    }
}
