/*
 * Shows the current user's collected articles as a vertical pull-to-refresh, load-more list backed
 * by ArticleCollecPresenter. initView wires the adapter and listener, then requests the first
 * refresh. Every request passes MyApp.get_id() and a refresh flag. The callbacks onArticlesLoaded
 * and finishLoading post their work to the fragment's handler. There, a successful refresh
 * replaces the items, a successful load-more appends, and any other outcome only ends the
 * spinners.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Mine.ArticleCollecBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyCollecArticleAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseListApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ArticleCollecPresenter;
import com.fenvenix.howmuch.R;

public class MyCollecArticleFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public MyCollecArticleAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ArticleCollecPresenter newPresenter() {
        return new ArticleCollecPresenter( this, new ReleaseListApi() );
    }

    @Override
    protected void initViews(View view) {
        initView( view );
    }

    protected void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyCollecArticleAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHolderText("您还没有收藏过文章");
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestArticles(true);
            }

            @Override
            public void onLoadMore() {
                requestArticles(false);
            }
        });
        // The first refresh is issued after the listener is set. Later requests come only from
        // pull-down (refresh) or from reaching the end of the list (load-more).
        requestArticles(true);
    }

    public void onArticlesLoaded(final ArticleCollecBean bean, final boolean refresh){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failed result shows the bean's message as a toast and ends both spinners
                // whatever the refresh flag was, leaving the current items untouched.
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
     * Ends both spinners without touching the adapter, so the items already shown stay.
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

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    /**
     * The user id is read on every request rather than stored, so each page is fetched for
     * whatever MyApp.get_id() returns at that moment.
     */
    private void requestArticles(boolean refresh){
        ((ArticleCollecPresenter)getPresenter()).loadArticleCollec( MyApp.get_id(),refresh );
    }
}
