/*
 * Lists old invite records in a pull-to-refresh list with load-more, and fetches them through
 * OldInvitePresenter. Setup attaches the adapter, wires both gestures to loadData, and then starts
 * a refresh. The presenter answers through showCoupons or finishRefreshing. Both post their work
 * to the fragment's handler before they touch views, and each outcome ends the matching list
 * indicator.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Mine.Adapter.OldInvayeAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ExpiredCouponApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.OldInvitePresenter;
import com.fenvenix.howmuch.R;

public class OldInviteFragment extends MvpFragment {
    public XRecyclerView recyclerView;
    public OldInvayeAdapter adapter;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }
    protected OldInvitePresenter newPresenter() {
        return new OldInvitePresenter(this,new ExpiredCouponApi());
    }
    @Override
    protected void initViews(View rootView) {
        setupRecyclerView(rootView);
    }

    protected void setupRecyclerView(View rootView) {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        // Load-more stays on here, so onLoadMore sends false and the results are appended.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHolderText("暂无内容");
        adapter = new OldInvayeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);

            }
        });
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        ((OldInvitePresenter) getPresenter()).loadOldInvite(isRefresh);
    }

    /**
     * The isPullRefresh flag picks the path: true replaces the adapter items and ends the refresh
     * indicator, false appends and ends load-more. Both parameters are final because the posted
     * Runnable reads them later.
     */
    public void showCoupons(final MyCoupon couponBean, final boolean isPullRefresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure the message is toasted and both indicators end, because this branch
                // does not check which kind of request failed.
                if (couponBean.isState()) {
                    if (isPullRefresh) {
                        adapter.setItems(couponBean.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(couponBean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    showToast(couponBean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    /**
     * Ends both indicators and leaves the list unchanged. It is posted like showCoupons, so the
     * presenter can call it from any thread.
     */
    public void finishRefreshing() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
