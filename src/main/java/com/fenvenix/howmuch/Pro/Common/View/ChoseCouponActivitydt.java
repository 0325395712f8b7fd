/*
 * Lets the user pick a coupon for an order, or decline one, and returns the choice to the calling
 * activity as the "str_no" result extra. initView reads the order string from the intent, wires a
 * pull-to-refresh list to ChoseCouponAdapter and asks the presenter for the first page. Refresh
 * and load-more ask again with isRefresh set to true or false. Results come back through
 * handleMessage, which replaces or appends the list rows. A message with what 4 carries the chosen
 * coupon number and finishes the activity.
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
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ChoseCouponAdapter;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.CouponPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoseCouponActivitydt extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public ChoseCouponAdapter adapter;
    private boolean firstLoad = true;
    private String orderStr;
    private TextView emptyView;
    ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    private HashMap<Integer, String> selectedNos = new HashMap<>();
    private static HashMap<String, Boolean> itemStates = new HashMap<String, Boolean>();
    @Override
    protected BasePresenter createPresenter() {
        // Returns the presenter from newPresenter, which is why requestCoupons can cast
        // getPresenter() to CouponPresenter.
        return newPresenter();
    }

    protected CouponPresenter newPresenter() {
        return new CouponPresenter(this, new CouponModel());
    }

    @Override
    protected void initView() {
        // getExtras() must be non-null here, and orderStr is read only once; every later request
        // reuses this value.
        orderStr = getIntent().getExtras().getString("orderStr");
        initTitleBar();
        emptyView = (TextView) findViewById(R.id.text_zanwu);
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
                requestCoupons(true,orderStr);
            }

            @Override
            public void onLoadMore() {
                requestCoupons(false,orderStr);
            }
        });
        requestCoupons(true, orderStr);
    }

    /**
     * Reads needMarketValue and needRecoveryValue from the intent on each call; an absent flag is
     * sent as false, the Bundle default.
     */
    private void requestCoupons(final boolean isRefresh, String orderStr) {
        ((CouponPresenter) getPresenter()).loadCoupons(isRefresh, MyApp.get_id(), orderStr, getIntent().getExtras().getBoolean("needMarketValue"), getIntent().getExtras().getBoolean("needRecoveryValue"));
    }

    private void initTitleBar() {
        TitleBarHelper.with(this).setRightText("不使用").setRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining still returns RESULT_OK, with "no" in place of a coupon number. The
                // left title button finishes without setting a result, so the caller sees
                // RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("str_no","no"));
                ChoseCouponActivitydt.this.finish();
            }
        }).setTitle("使用优惠券").setLeftVisible(true).setLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chose_coupon;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // This result arrives in the message's data bundle, with the page kind stored
                // beside it under "isRefresh".
                ChoseCouponBean couponsDetails = msg.getData().getParcelable("couponsDetails");
                boolean isRefresh = msg.getData().getBoolean("isRefresh");
                if (couponsDetails.isState()) {
                    // A refresh replaces the rows and ends the pull indicator; a load-more appends
                    // rows and ends the load-more indicator.
                    if (isRefresh) {
                        adapter.setCoupons(couponsDetails.getItems(),orderStr);
                        recyclerView.refreshComplete();
                    } else {
                        adapter.appendCoupons(couponsDetails.getItems(),orderStr);
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // When the reply's state is false, the list is hidden and the empty view is
                    // shown in its place.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 4:
                // The coupon number is read from the data bundle under "No" and returned as-is; a
                // missing key yields null in the result.
                String str_no = msg.getData().getString("No");
                    setResult(RESULT_OK, new Intent().putExtra("str_no",str_no));
                    finish();
                break;
        }
    }
}
