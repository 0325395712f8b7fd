/*
 * Shows the orders in the pending-shipment state (status "GoodsOrderStatePay") as a
 * pull-to-refresh, load-more list. Its MyOrderPresenter fetches pages and calls back into
 * showOrders, finishLoading and onRefundResult, which post their view work through the fragment's
 * handler. Refund requests from the rows come to handleMessage as message 127 and are handled by
 * MyAllDTFragment's dialog.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyAllAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyOrderPresenter;
import com.fenvenix.howmuch.R;

public class MyDfhFragment extends MvpFragment {

    /**
     * Public so code outside the fragment can reach the list and adapter.
     */
    public XRecyclerView xRecyclerView;
    public MyAllAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }
    @Override
    protected void initViews(View view) {
        initRecyclerView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the tab's tracking event, and onPause closes it, so each visible period is
        // tracked.
        EventTracker.track("我的订单_待发货_Android", "", getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.track("我的订单_待发货_Android", "", getActivity(), false);
    }

    protected MyOrderPresenter newPresenter() {
        // createPresenter returns this presenter, and loadOrders casts getPresenter back to
        // MyOrderPresenter.
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    private void initRecyclerView(View view) {
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setHolderText("暂无内容");
        // The handler is passed so the rows' 申请退款 reaches handleMessage, as on the 全部 tab.
        adapter = new MyAllAdapter(getActivity(), 3, getHandler());
        xRecyclerView.setAdapter(adapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });
        // Loads the first page as soon as the list is set up, without waiting for a pull.
        loadOrders(true);
    }

    /**
     * true asks for the first page and false for the next one, always filtered to
     * GoodsOrderStatePay.
     */
    private void loadOrders(boolean refresh) {
        ((MyOrderPresenter) getPresenter()).getOrderList(refresh, "GoodsOrderStatePay", false);
    }

    /**
     * A true refresh replaces the items, and false appends them. A failed state shows the server
     * message and stops both the refresh and load-more indicators, since it is unknown which one
     * was running.
     */
    public void showOrders(final MyOrderAllBean bean, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    if (refresh) {
                        adapter.setItems(bean.getItems());
                        xRecyclerView.refreshComplete();
                    } else {
                        adapter.addItems(bean.getItems());
                        xRecyclerView.loadMoreComplete();
                    }
                } else {
                    showToast(bean.getMsg());
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 127 is the rows' 申请退款, asked as on the 全部 tab.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 127) {
            // The row's item travels in msg.obj and must be a MyOrderAllBean.Items.
            MyAllDTFragment.showRefundDialog(this, (MyOrderAllBean.Items) msg.obj);
        }
    }

    /**
     * On success the first page is reloaded, so the refunded order leaves this tab; otherwise the message shows.
     */
    public void onRefundResult(final ChangePwdBean result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Ends the loading view on success and on failure alike.
                hideLoading();
                if (result.isState()) {
                    loadOrders(true);
                } else {
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * Stops both indicators without touching the items; the presenter calls this when a page
     * cannot be shown.
     */
    public void finishLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });
    }
}
