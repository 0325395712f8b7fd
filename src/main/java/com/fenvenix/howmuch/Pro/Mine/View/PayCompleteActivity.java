/*
 * Shows the outcome of a payment using values passed in the launching intent. "money" is shown as
 * given, "fs" picks the payment-method label, and "flag" picks the status label, recording an
 * analytics event on success. One button opens OrderDetailsActivity for the order in the "No"
 * extra, and another starts HomeActivity. The title bar's right text closes the screen with
 * RESULT_OK.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.BusinessPresenter;
import com.fenvenix.howmuch.R;

/**
 * 支付结果
 * */
public class PayCompleteActivity extends MvpAcitivity implements View.OnClickListener {

    private TextView payStatusView;
    private TextView paymentMethodView;
    private TextView amountView;
    private TextView lookButton;
    private TextView backButton;
    private String payFlag;
    private String orderNo;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected BusinessPresenter createPresenter() {
        return new BusinessPresenter(this, new OrderModel());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_complete_activity;
    }


    @Override
    protected void initData() {
        initTitleBar();
        lookButton = (TextView) findViewById(R.id.text_look);
        backButton = (TextView) findViewById(R.id.text_fanhui);
        paymentMethodView = (TextView) findViewById(R.id.text_fs);
        payStatusView = (TextView) findViewById(R.id.text_xs);
        amountView = (TextView) findViewById(R.id.text_money);
        // Status codes: "1" means success and "2" means failure; any other value leaves the status
        // text as laid out.
        payFlag = getIntent().getStringExtra("flag");
        String pay=getIntent().getStringExtra("fs");
        orderNo=getIntent().getStringExtra("No");
        amountView.setText(getIntent().getStringExtra("money"));
        // "1" shows Alipay and "2" shows WeChat; other codes leave the method text unchanged. The
        // "fs" extra must be present, because equals is called on it directly.
        if (pay.equals("1")) {
            paymentMethodView.setText("支付宝");
        } else if (pay.equals("2")) {
            paymentMethodView.setText("微信");
        }


        if (payFlag.equals("1")) {
            payStatusView.setText("支付成功");
            //电商支付成功_Android
            EventTracker.onEvent("电商支付成功_Android","",this,true);
        } else if (payFlag.equals("2")) {
            payStatusView.setText("支付失败");
        }

        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayCompleteActivity.this, OrderDetailsActivity.class);
                // The order number is read under "No" but passed on under the lowercase key "no",
                // which is the key OrderDetailsActivity is given here.
                intent.putExtra("no",orderNo);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no finish() here, unlike the title bar's 完成 action.
                startActivity(new Intent(PayCompleteActivity.this,HomeActivity.class));
            }
        });
    }

    private void initTitleBar() {
        TitleBarHelper
                .with(this)
                .setTitle("支付结果")
                .setLeftImageVisible(false)
                .setRightImageVisible(false)
                .setRightText("完成")
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // RESULT_OK tells the caller that this screen was closed through 完成. The
                        // left image is hidden, so this is the only exit offered in the title bar.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
