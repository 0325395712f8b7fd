/*
 * Shows the current user's collected appraisals in a two-column staggered grid with
 * pull-to-refresh and load-more, backed by CollectedAppraisalPresenter. initView configures the
 * list and adapter, attaches the listener, then requests the first refresh. The callbacks
 * onAppraisalsLoaded and finishLoading post their work to the fragment's handler. There, a
 * successful refresh replaces the items, a successful load-more appends them, and a failure or
 * finishLoading only ends the spinners.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.CollectedAppraisalBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyCollectionJianguAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseListApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.CollectedAppraisalPresenter;
import com.fenvenix.howmuch.R;

public class MyCollecJianguFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public MyCollectionJianguAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews(View view) {
        initView( view );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    protected void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // The grid has two vertical columns whose items can differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MyCollectionJianguAdapter(getActivity());
        recyclerView.setHolderText("您还没有收藏过鉴估");
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestAppraisals(true);
            }

            @Override
            public void onLoadMore() {
                requestAppraisals(false);
            }
        });
        // This is the first load. Afterwards, pull-down calls requestAppraisals(true) and reaching
        // the end calls requestAppraisals(false).
        requestAppraisals(true);
    }

    public void onAppraisalsLoaded(final CollectedAppraisalBean bean, final boolean refresh){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure the bean's message is shown as a toast and both spinners end,
                // whichever request was running. The adapter keeps its items.
                if(bean.isState()){
                    if (refresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                }else{
                    showToast(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Ends both spinners only, so the list keeps its current items.
     */
    public void finishLoading(){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Unlike the article list, no user id is passed here; the presenter gets only the refresh
     * flag.
     */
    public void requestAppraisals(boolean refresh){
        ((CollectedAppraisalPresenter)getPresenter()).loadCollectedAppraisal(refresh);
    }

    protected CollectedAppraisalPresenter newPresenter() {
        return new CollectedAppraisalPresenter(this, new ReleaseListApi());
    }
}
