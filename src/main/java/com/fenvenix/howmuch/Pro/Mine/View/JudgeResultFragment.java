/*
 * Shows judge results in an XRecyclerView with pull-to-refresh and load-more, both routed to
 * JudgeResultPresenter.loadJudgeList with a refresh flag. Results come back as Messages to
 * onHandleMessage, where 91 replaces the items, 92 appends a page and 93 only stops the
 * indicators. The first page is requested in initViews while a LoadingView animation runs.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.JudgeResultAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.PagedOrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.JudgeResultPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class JudgeResultFragment extends MvpFragment {
    public XRecyclerView recyclerView;
    public JudgeResultAdapter adapter;
    public LoadingView loadingView;

    @Override
    protected BasePresenter createPresenter() {
        return createJudgeResultPresenter();
    }

    protected JudgeResultPresenter createJudgeResultPresenter() {
        return new JudgeResultPresenter(this, new PagedOrderApi());
    }

    @Override
    protected void initViews(View v) {
        recyclerView = (XRecyclerView) v.findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) v.findViewById(R.id.loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHolderText("暂无内容");
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new JudgeResultAdapter(getContext());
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
        // The animation started here is closed only by message 91 or 93. A 92 message alone leaves
        // it running.
        loadingView.openAnimation();
        loadData(true);
    }

    private void loadData(boolean refresh) {

        ((JudgeResultPresenter) getPresenter()).loadJudgeList(refresh);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {

            // first page loaded
            case 91:
                // msg.obj is cast to a raw List, so it must hold items the adapter can display.
                // This message replaces all rows.
                adapter.setItems((List) msg.obj);
                loadingView.closeAnimation();
                recyclerView.refreshComplete();
                break;
            // next page loaded
            case 92:

                adapter.addItems((List) msg.obj);
                recyclerView.loadMoreComplete();

                break;
            // loading failed
            case 93:

                // A failure message does not say which request failed, so both indicators are
                // reset.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                loadingView.closeAnimation();

                break;
        }
    }
}
