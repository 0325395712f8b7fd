/*
 * Lists the logged-in user's notices in a pull-to-refresh, load-more XRecyclerView backed by
 * CommonAdapter. loadData asks ReplyPresenter for a refresh (first page, replace) or a load-more
 * (append), but only while logged in. The presenter answers through showNotifies, finishLoading
 * and refreshNotices, and each of these posts its work to the fragment's handler so list and
 * indicator changes run on the main thread. Delete clicks in a row are forwarded to the presenter
 * with the row's tag as the message id.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.Adapter.CommonAdapter;
import com.fenvenix.howmuch.Pro.Message.model.SummaryMessageApi;
import com.fenvenix.howmuch.Pro.Message.presenter.ReplyPresenter;
import com.fenvenix.howmuch.R;

/**
 * Description: 通知
 */
public class NoticeFragment extends MvpFragment implements OnItemClickListener {

    public XRecyclerView recyclerView;
    public CommonAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // getPresenter() is cast to ReplyPresenter in loadData and onItemClick, so this factory
        // must return one.
        return createNoticePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    protected ReplyPresenter createNoticePresenter() {
        return new ReplyPresenter(this,new SummaryMessageApi());
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView=(XRecyclerView)rootView.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new CommonAdapter(getActivity());
        adapter.setOnItemClickListener(this);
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
        // The first fill is done as a refresh, so showNotifies replaces the adapter's items.
        loadData(true);
    }
    public void loadData(boolean refresh){
        // When logged out, no request is made. Both indicators are stopped so a pull or
        // scroll-to-bottom does not leave a spinner running.
        if(MyApp.isLogined())
            ((ReplyPresenter) getPresenter()).loadReplies(refresh);
        else{
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logged out: the list is emptied. Logged in: the first page is reloaded on every resume.
        if(!MyApp.isLogined()){
            adapter.clearItems();
        }else
        loadData(true);
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder) {
        switch (itemView.getId()){
            // Only the delete button is handled. Its tag must hold an Integer message id,
            // otherwise the cast throws ClassCastException.
            case R.id.delete:
                ((ReplyPresenter) getPresenter()).deleteMessage((Integer)itemView.getTag());
                break;
        }
    }

    /**在主线程展示数据
     * @param notifies
     * @param refresh
     */
    public void showNotifies(final NotifiesBean notifies, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failed result shows its message as a toast and stops both indicators,
                // whichever operation was pending.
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

    /**在主线程结束刷新操作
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

    /**在主线程刷新
     */
    public void refreshNotices(){
        // Can be called from any thread. It reloads the first page on the main thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
              loadData(true);
            }
        });
    }
}
