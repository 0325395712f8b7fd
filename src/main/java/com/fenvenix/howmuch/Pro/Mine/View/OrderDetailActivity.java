package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.OrderDetailPresenter;
import com.fenvenix.howmuch.R;

/**
 * 回收订单详情: one recycling order (extra "orderNo") of the tab "type" it was opened from. While the owner has
 * still to answer the offer (type 1) it offers the same 拒绝回收 / 同意回收 as the list row; a done change
 * returns RESULT_OK so the list reloads.
 */
public class OrderDetailActivity extends MvpAcitivity implements View.OnClickListener {
    /** By orderStateInt + 3: -3 无法估价 … 5 款已到账, as the order list shows them. */
    private static final String[] STATES = {"无法估价", "商家退货", "用户拒绝", "等待估价", "等待用户确认", "等待商家付款",
            "商家已付款", "已申请提现", "款已到账"};
    private String orderNo;
    private int orderType;

    @Override
    protected BasePresenter createPresenter() {
        return new OrderDetailPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initViews() {
        TitleBarHelper.create(this)
                .setTitle("订单详情")
                .setLeftVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        orderNo = getIntent().getStringExtra("orderNo");
        orderType = getIntent().getIntExtra("type", -1);
        findViewById(R.id.tab1).setOnClickListener(this);
        findViewById(R.id.tab2).setOnClickListener(this);
        showLoading();
        ((OrderDetailPresenter) getPresenter()).loadDetail(orderNo);
    }

    public void showDetail(final ComResultObjBean<EvaluationOrderBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (!result.isState() || result.getObj() == null) {
                    showToast(result.getMsg());
                    return;
                }
                EvaluationOrderBean order = result.getObj();
                int state = order.getOrderStateInt();
                ((TextView) findViewById(R.id.orderNo)).setText("订单编号：" + order.getNo());
                ((TextView) findViewById(R.id.orderState)).setText(state >= -3 && state <= 5 ? STATES[state + 3] : "");
                if (order.getEvalDetail() != null) {
                    ((TextView) findViewById(R.id.goodsName)).setText(order.getEvalDetail().getClassName() + " "
                            + order.getEvalDetail().getSecondName());
                }
                ((TextView) findViewById(R.id.price)).setText("回收价：￥" + order.getConvertPrice());
                if (order.getExpressInfo() != null) {
                    ((TextView) findViewById(R.id.expressNo)).setText("快递单号：" + order.getExpressInfo().getNumber());
                }
                if (order.getSendAddressMini() != null) {
                    ((TextView) findViewById(R.id.sendAddress)).setText("寄件地址：" + order.getSendAddressMini().getAddressString());
                }
                ((TextView) findViewById(R.id.createTime)).setText("创建时间：" + order.getCreateTime());
                findViewById(R.id.actions).setVisibility(orderType == 1 && state == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void onOperationResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast(result.getMsg() != null && !result.getMsg().isEmpty() ? result.getMsg() : result.getObj());
                if (result.isState()) {
                    setResult(RESULT_OK);
                    ((OrderDetailPresenter) getPresenter()).loadDetail(orderNo);
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        final boolean reject = view.getId() == R.id.tab1;
        new AlertDialog.Builder(this)
                .setTitle(reject ? "拒绝回收" : "同意回收")
                .setMessage(reject ? "是否确定拒绝回收?" : "是否确定同意回收?")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((OrderDetailPresenter) getPresenter()).updateOrderState(MyApp.get_id(), false, orderNo,
                                reject ? "EvaluationOrderStateRejectPrice" : "EvaluationOrderStateConfirmPrice");
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
