/*
 * Shows a paged list of invite records that InvitePresenter fetches through UsedCouponApi and
 * delivers as MyCoupon. Pull-to-refresh and load-more both go through loadData. The presenter
 * answers through showCoupons or finishLoading, each of which posts its UI work through the
 * handler. A refresh replaces the adapter's items, while load-more appends to them.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.YInvayeAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.UsedCouponApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.InvitePresenter;
import com.fenvenix.howmuch.R;

public class YInviteFragment extends MvpFragment {
    public XRecyclerView recyclerView;
    public YInvayeAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

   protected InvitePresenter newPresenter() {
        return new InvitePresenter(this,new UsedCouponApi());
    }

    @Override
    protected void initViews(View rootView) {
        initRecyclerView(rootView);
    }

    /**
     * The layout manager and adapter are set before the first load so results have somewhere to
     * go. The initial loadData(true) is a replacing refresh.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YInvayeAdapter(getContext());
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
        ((InvitePresenter) getPresenter()).loadInvite(isRefresh);
    }

    /**
     * On failure both the refresh and load-more indicators are stopped, since this method cannot
     * tell which one was running. The message is toasted and the adapter keeps its items.
     */
    public void showCoupons(final MyCoupon coupons, final boolean isRefresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (coupons.isState()) {
                    if (isRefresh) {
                        adapter.setCoupons(coupons.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addCoupons(coupons.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    showToast(coupons.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Stops both indicators without changing the list, for calls that bring no result.
     */
    public void finishLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

}
