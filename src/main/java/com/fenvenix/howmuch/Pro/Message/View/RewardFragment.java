/*
 * Lists reward messages for the logged-in user in a pull-to-refresh, load-more XRecyclerView
 * backed by CommonAdapter. loadData asks RewardPresenter for a first page or the next page, but
 * only while logged in; otherwise it just stops the indicators. Results arrive through showRewards
 * and finishLoading, which post to the fragment's handler so the adapter and indicators are
 * changed on the main thread.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.Adapter.CommonAdapter;
import com.fenvenix.howmuch.Pro.Message.model.RewardMessageApi;
import com.fenvenix.howmuch.Pro.Message.presenter.RewardPresenter;
import com.fenvenix.howmuch.R;

/**
 * Description: 打赏信息
 */
public class RewardFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public CommonAdapter adapter;
    public final int pageSize=3;

    @Override
    protected BasePresenter createPresenter() {
        return createRewardPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    protected RewardPresenter createRewardPresenter() {
        // loadData casts getPresenter() to RewardPresenter, so createPresenter must keep returning
        // this type.
        return new RewardPresenter(this,new RewardMessageApi());
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView=(XRecyclerView)rootView.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new CommonAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Requests the first page as a refresh, so showRewards replaces the list.
        loadData(true);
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

    /**加载数据
     * @param isRefresh
     */
    private void loadData(boolean isRefresh){
        // When logged out, no request is made and both indicators are stopped so no spinner
        // remains.
        if(MyApp.isLogined())
            ((RewardPresenter) getPresenter()).loadRewards(isRefresh);
        else{
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only clears the list when logged out. Unlike the notice list, resuming while logged in
        // does not reload.
        if(!MyApp.isLogined()){
            adapter.clearItems();
        }
    }

    /**在主线程结束刷新操作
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

    /**在主线程显示打赏信息
     * @param refresh
     * @param notifies
     */
    public void showRewards(final boolean refresh, final NotifiesBean notifies) {
        // Runs on the main thread. A refresh replaces the items and load more appends them. A
        // failed result shows no message.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(notifies.isState()){
                    if(refresh){
                        adapter.setItems(notifies.getItems());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addItems(notifies.getItems());
                        recyclerView.loadMoreComplete();
                    }
                }else{
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }
}
