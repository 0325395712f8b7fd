/*
 * Shows invite coupons in a pull-to-refresh list that starts loading as soon as its views are
 * built. loadData sends each request to the presenter. The presenter answers with showList, which
 * replaces or appends coupons from a MyCoupon result, or with stopRefreshing. Both methods post
 * their changes to the fragment handler.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.WInvayeAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.UnusedCouponApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.WInvitePresenter;
import com.fenvenix.howmuch.R;

public class WInviteFragment extends MvpFragment {


    public WInvayeAdapter adapter;
    public XRecyclerView recyclerView;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    /**
     * createPresenter returns this, so an override replaces both the presenter and its
     * UnusedCouponApi.
     */
    protected WInvitePresenter newPresenter() {
        return new WInvitePresenter(this, new UnusedCouponApi());
    }

    @Override
    protected void initViews(View _view) {
        initRecyclerView(_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    private void initRecyclerView(View _view){
        recyclerView = (XRecyclerView)_view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Sets the text the view shows when there are no coupons.
        recyclerView.setHolderText("暂无内容");
        adapter = new WInvayeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This later call overrides the setLoadingMoreEnabled(true) above, so only pull-to-refresh
        // reaches the listener.
        recyclerView.setLoadingMoreEnabled(false);//禁用上拉加载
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
        // Starts the first load right away, as a refresh, so the first result replaces the
        // adapter's coupons.
        loadData(true);
    }

    public void showList(final MyCoupon result, final boolean isRefresh){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces the coupons and ends the refresh indicator. A load-more
                // appends and ends the load-more indicator. A failure shows the server message and
                // ends both indicators.
                if(result.isState()){
                    if(isRefresh){
                        adapter.setCoupons(result.getItems());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addCoupons(result.getItems());
                        recyclerView.loadMoreComplete();
                    }

                }else{
                    showToast(result.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Ends both indicators, for callers that have no MyCoupon result to show.
     */
    public void stopRefreshing(){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadData(boolean isRefresh){
        ((WInvitePresenter)getPresenter()).loadInviteCoupons(isRefresh);
    }

}
