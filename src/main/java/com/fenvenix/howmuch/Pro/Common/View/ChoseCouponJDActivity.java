/*
 * Coupon picker that asks CouponJDPresenter for coupons filtered by service type, charge type,
 * class and an integer list taken from the launching intent. It returns the chosen coupon number,
 * or "no", to the caller under the "str_no" extra. initView reads the extras, wires a
 * pull-to-refresh list to ChoseCouponAdapter and requests the first page; refresh and load-more
 * repeat the request with isRefresh set to true or false. The page is reported to EventTracker
 * with true after the first request and with false in onDestroy. handleMessage turns results into
 * list rows and finishes the activity once a message with what 4 delivers a coupon number.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ChoseCouponAdapter;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.CouponJDPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoseCouponJDActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public ChoseCouponAdapter adapter;
    private boolean firstLoad = true;
    private String orderStr;
    private int euid;
    private String serviceTypeStr;
    private int classId;
    private TextView emptyView;
    ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    private HashMap<Integer, String> selectedNos = new HashMap<>();
    private static HashMap<String, Boolean> itemStates = new HashMap<String, Boolean>();

    @Override
    protected BasePresenter createPresenter() {
        // Returns newPresenter's CouponJDPresenter, so the cast in requestCoupons holds.
        return newPresenter();
    }

    protected CouponJDPresenter newPresenter() {
        return new CouponJDPresenter(this, new CouponModel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.trackPage("优惠券列表_Android", "", this, false);
    }

    @Override
    protected void initView() {
        orderStr = getIntent().getExtras().getString("orderStr");
        // Absent numeric extras default to 0. serviceTypeStr comes from "types" and is only the
        // fallback used when "serviceType" is missing.
        euid = getIntent().getExtras().getInt("euid", 0);
        classId = getIntent().getExtras().getInt("classid", 0);
        serviceTypeStr = getIntent().getExtras().getString("types");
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
                requestCoupons(true, orderStr);
            }

            @Override
            public void onLoadMore() {
                requestCoupons(false, orderStr);
            }
        });
        requestCoupons(true, orderStr);
        EventTracker.trackPage("优惠券列表_Android", "", this, true);
    }

    /**
     * Every page sends the same filters: the "serviceType" extra (the "types" one when it is
     * absent), the "chargeType" and "list" extras, the current user id and classId. Only isRefresh
     * differs between refresh and load-more. Missing string or list extras are passed as null.
     */
    private void requestCoupons(final boolean isRefresh, String orderStr) {
        ((CouponJDPresenter) getPresenter()).loadJDCoupons(isRefresh, 0
                , getIntent().getExtras().getString("serviceType", serviceTypeStr), null, null, null, MyApp.get_id()
                , 0, classId, getIntent().getStringExtra("chargeType"),
                getIntent().getIntegerArrayListExtra("list"));
    }

    private void initTitleBar() {
        TitleBarHelper.with(this).setRightText("不使用").setRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining returns RESULT_OK with "no" as the coupon number, while the left title
                // button finishes without a result, leaving RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("str_no", "no"));
                ChoseCouponJDActivity.this.finish();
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
                // Here the bean itself is msg.obj and carries its own refresh flag, so the sender
                // must put a ChoseCouponBean there or the cast throws.
                ChoseCouponBean couponsDetails = (ChoseCouponBean) msg.obj;
                boolean isRefresh = couponsDetails.isRefresh();
                if (couponsDetails.isState()) {
                    if (isRefresh) {
                        // orderStr, as read in initView, is passed with each page. A refresh
                        // replaces the rows and ends the pull indicator; load-more appends rows
                        // and ends the load-more indicator.
                        adapter.setCoupons(couponsDetails.getItems(), orderStr);
                        recyclerView.refreshComplete();
                    } else {
                        adapter.appendCoupons(couponsDetails.getItems(), orderStr);
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // A false state hides the list and shows the empty view instead.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 4:
                // The coupon number is read from the data bundle under "No" and returned as-is; a
                // missing key yields null in the result.
                String str_no = msg.getData().getString("No");
                setResult(RESULT_OK, new Intent().putExtra("str_no", str_no));
                finish();
                break;

        }
    }
}
