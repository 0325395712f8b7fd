/*
 * Lists the user's orders in the GoodsOrderStateSignin state in a pull-to-refresh, load-more list
 * with no actions on the rows. Loads go through MyOrderPresenter, and its answers come back in
 * showOrders or finishRefresh, posted onto the fragment's handler: a refresh replaces the items
 * and a load-more appends them. onResume and onPause report this page to EventTracker under a
 * completed-orders page name.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyAllAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyOrderPresenter;
import com.fenvenix.howmuch.R;

/**
 * Describe:待评价
 */

public class MyDpjFragment extends MvpFragment {
    public MyAllAdapter adapter;
    public XRecyclerView recyclerView;


    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking; onPause stops it under the same name, so the two must match.
        EventTracker.trackPage("我的订单_已完成_Android", "", getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.trackPage("我的订单_已完成_Android", "", getActivity(), false);
    }

    protected MyOrderPresenter createPresenter() {
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    protected void setupView(View view) {
        initView(view);
    }


    protected void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");
        // Built with mode 5 and without a handler, and this fragment has no handleMessage
        // override, so rows here do not send messages back to it.
        adapter = new MyAllAdapter(getActivity(), 5);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });
        // The first load is a refresh, so showOrders replaces the items rather than appending.
        loadOrders(true);
    }

    private void loadOrders(boolean isRefresh) {
        //GoodsOrderStateSignin  代表已经完成
        ((MyOrderPresenter) getPresenter()).getOrderList(isRefresh, "GoodsOrderStateSignin", false);
    }

    /**
     * Describe:展示页面的数据
     */
    public void showOrders(final MyOrderAllBean orderBean, final boolean isRefresh) {
        // Posted to the handler so list updates run there. On failure both indicators stop,
        // because this branch does not check which one was running.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (orderBean.isState()) {
                    if (isRefresh){
                        adapter.setItems(orderBean.getItems());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addItems(orderBean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    showMessage(orderBean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    /**
     * Describe:收起下拉刷新和上拉加载的控件
     */
    public void finishRefresh() {
        // Stops both indicators without touching the adapter items.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }


}
