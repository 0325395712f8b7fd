/*
 * Lists published items in a pull-to-refresh view that starts loading as soon as its views are
 * built. Each refresh or load-more request goes to the presenter through loadData. The presenter
 * answers with showList, which replaces or appends items, or with stopRefreshing. Both methods
 * post their changes to the fragment handler.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.PublishJiajiAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.NotifyApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.PublishJiajiPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class PublishJiajiFragment extends MvpFragment {
    public PublishJiajiAdapter adapter;
    public XRecyclerView recyclerView;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    /**
     * createPresenter returns this, so an override replaces both the presenter and its NotifyApi.
     */
    protected PublishJiajiPresenter newPresenter() {
        return new PublishJiajiPresenter(this, new NotifyApi());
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
        // Sets the text the view shows when the list has no rows.
        recyclerView.setHolderText("暂无内容");
        adapter = new PublishJiajiAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This later call overrides the earlier setLoadingMoreEnabled(true), so load-more ends up
        // off and only pull-to-refresh reaches the listener.
        recyclerView.setLoadingMoreEnabled(false);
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
        // Starts the first load right away, as a refresh, so the first page replaces whatever the
        // adapter holds.
        loadData(true);
    }

    public void showList(final ComResultItemsBean<List<PublishJiajiBean>> result, final boolean isRefresh){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The isRefresh flag picks between replacing and appending items, and between
                // ending the refresh indicator and the load-more indicator. A failure shows the
                // server message and ends both indicators.
                if(result.isState()){
                    if(isRefresh){
                        adapter.setItems(result.getItems());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addItems(result.getItems());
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
     * Ends both loading indicators, for callers that have no result to show.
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
        ((PublishJiajiPresenter)getPresenter()).loadPublishJiaji(isRefresh);
    }

}
