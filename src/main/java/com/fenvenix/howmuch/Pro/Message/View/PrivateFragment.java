/*
 * Lists private messages in a pull-to-refresh, load-more XRecyclerView backed by CommonAdapter.
 * Requests go through PrivatePresenter with a PrivateMessageApi, and results come back through
 * showNotifies and finishLoading. Both callbacks post to the fragment's handler so the adapter and
 * indicators are updated on the main thread. Unlike the notice list, loading does not check login
 * state and rows have no click listener.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.Adapter.CommonAdapter;
import com.fenvenix.howmuch.Pro.Message.model.PrivateMessageApi;
import com.fenvenix.howmuch.Pro.Message.presenter.PrivatePresenter;
import com.fenvenix.howmuch.R;

/**
 * Description: 私信
 */
public class PrivateFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public CommonAdapter adapter;
    @Override
    protected BasePresenter createPresenter() {
        return createPrivatePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    protected PrivatePresenter createPrivatePresenter() {
        // loadData casts getPresenter() to PrivatePresenter, so createPresenter must keep
        // returning this type.
        return new PrivatePresenter(this,new PrivateMessageApi());
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView=(XRecyclerView)rootView.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new CommonAdapter(getActivity());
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
        // The first fill is a refresh, so the results replace the adapter's items.
        loadData(true);
    }

    /**在主线程显示数据
     * @param notifies
     */
    public void showNotifies(final NotifiesBean notifies, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // On success, a refresh replaces the items and load more appends them. Each path
                // stops only its own indicator. On failure, a toast shows the message and both
                // indicators stop.
                if(notifies.isState()){
                    if(refresh){
                        adapter.setItems(notifies.getItems());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addItems(notifies.getItems());
                        recyclerView.loadMoreComplete();
                    }
                }else{
                    showToast(notifies.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**在主线程结束刷新
     */
    public void finishLoading(){
        // Lets the presenter end a pending pull or load-more without changing the list.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**加载数据
     * @param refresh 是否为刷新操作
     */
    public void loadData(boolean refresh){
        ((PrivatePresenter) getPresenter()).loadPrivate(refresh);
    }
}
