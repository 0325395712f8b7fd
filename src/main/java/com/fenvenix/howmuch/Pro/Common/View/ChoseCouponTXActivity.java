/*
 * Shows the coupons usable for an order in a pull-to-refresh, load-more list and returns the one
 * picked, loading them through CouponTxPresenter. Each load sends only the user id and the order
 * string from the extras. The couponNo extra, not the order string, goes to the adapter with every
 * batch. Replies come to the handler as message 1 with a coupon list and message 4 with the chosen
 * number. That number is returned under "str_no", as is "no" from the title bar's right text.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.ChoseCouponAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.CouponTxPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoseCouponTXActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public ChoseCouponAdapter adapter;
    private boolean initialFlag = true;
    ArrayList<Boolean> checkedList = new ArrayList<>();
    private HashMap<Integer, String> positionValues = new HashMap<>();
    private static HashMap<String, Boolean> checkedStates = new HashMap<>();
    private TextView emptyText;
    private String orderStr;
    private String couponNo;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_coupon;
    }

    protected CouponTxPresenter newPresenter() {
        return new CouponTxPresenter(this, new CommonApi());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                ChoseCouponBean couponsDetails = msg.getData().getParcelable("couponsDetails");
                boolean isRefresh = msg.getData().getBoolean("isRefresh");
                if (couponsDetails.isState()) {
                    if (isRefresh) {
                        // Passes couponNo to the adapter with each batch, on refresh and on append
                        // alike.
                        adapter.setCoupons(couponsDetails.getItems(), couponNo);
                        recyclerView.refreshComplete();
                    } else {
                        adapter.appendCoupons(couponsDetails.getItems(), couponNo);
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // A result with false state swaps the list for the empty text.
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 4:
                String no = msg.getData().getString("No");
                setResult(RESULT_OK, new Intent().putExtra("str_no", no));
                finish();
                break;

        }
    }

    @Override
    protected void initViews() {
        orderStr = getIntent().getExtras().getString("orderStr");
        // If couponNo is absent, getString returns null, and the adapter receives null as it is.
        couponNo = getIntent().getExtras().getString("couponNo");

        initTitleBar();

        emptyText = (TextView) findViewById(R.id.text_zanwu);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHolderText("暂无内容");
        adapter = new ChoseCouponAdapter(this, getHandler());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadCoupons(true, orderStr);
            }

            @Override
            public void onLoadMore() {
                loadCoupons(false, orderStr);
            }
        });

        // The first page is requested at once, before any pull gesture.
        loadCoupons(true, orderStr);

    }


    private void loadCoupons(boolean isRefresh, String orderStr) {
        ((CouponTxPresenter) getPresenter()).loadTxCoupons(isRefresh, MyApp.get_id(), orderStr);
    }


    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setRightText("不使用")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // "no" signals that the user declined every coupon; the caller reads it
                        // under the same key as a real coupon number.
                        setResult(RESULT_OK, new Intent().putExtra("str_no", "no"));
                        finish();
                    }
                })
                .setTitle("使用优惠券")
                .setShowBack(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                });

    }
}
