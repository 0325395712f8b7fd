/*
 * Shows the user's published items in a two-column staggered grid with pull-to-refresh and
 * load-more. Both gestures and the first load call PublishPresenter.loadPublished with a refresh
 * flag. The presenter reports back through onItemsLoaded or finishLoading, which post their work
 * through the fragment's handler.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyPublishAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.PublishPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MyPublishFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public MyPublishAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPublishPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    protected PublishPresenter newPublishPresenter() {
        return new PublishPresenter(this, new ReleaseApi());
    }

    @Override
    protected void initViews(View view) {
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Two columns laid out vertically; staggered rows let items of different heights pack
        // without gaps.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHolderText("暂无内容");
        adapter = new MyPublishAdapter(getContext());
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
        // Starts the first load as a refresh, so the initial results replace the adapter's items.
        loadData(true);
    }

    private void loadData(boolean refresh) {
        ((PublishPresenter) getPresenter()).loadPublished(refresh);
    }

    /**
     * A refresh replaces the adapter's items and any other call appends them; on a failed state
     * the server's message is toasted.
     */
    public void onItemsLoaded(final ComResultItemsBean<List<ItemDetailBean>> result, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState())
                    if (refresh) {
                        adapter.setItems(result.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(result.getItems());
                        recyclerView.loadMoreComplete();
                    }
                else {
                    showToast(result.getMsg());
                    // Both indicators are stopped because the failed call could have come from
                    // either a refresh or a load-more.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Stops both loading indicators without changing the items, for loads that end without a
     * result to show.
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
