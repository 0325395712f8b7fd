/*
 * Shows the "指定鉴定" (designated appraisal) list in a two-column staggered grid with pull-to-refresh
 * and load-more, backed by a MyZdAppraisalPresenter. The presenter reports back through
 * onListLoaded and onRefreshComplete, and both post their UI work to the activity's handler. A
 * loading animation starts after the first request, and every callback branch closes it. Page one
 * is requested both when the views are built and on each onResume, while tracking starts in
 * initViews and stops in onDestroy.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyZdApprItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyApprModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyZdAppraisalPresenter;
import com.fenvenix.howmuch.R;

/**
 * 指定鉴定页面
 */
public class MyZdAppraisalActivity extends MvpAcitivity {
    /**
     * 下拉列表
     */
    public XRecyclerView recyclerView;
    /**
     * 加载动画
     */
    public LoadingView loadingView;
    /**
     * 适配器
     */
    private MyZdApprItemAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // loadData casts getPresenter() to MyZdAppraisalPresenter, so an override of
        // createAppraisalPresenter must return one.
        return createAppraisalPresenter();
    }

    @Override
    protected void initViews() {
        initTitleBar();
        EventTracker.track("指定鉴定列表_Android", "", this, true);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // The cast requires the list's parent in zd_activity to be a FrameLayout; 5 dp margins are
        // applied on the left, top and right, with none at the bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        int dp5 = DensityUtil.dip2px(this, 5.0F);
        params.setMargins(dp5, dp5, dp5, 0);
        recyclerView.setHolderText("暂无内容");
        recyclerView.setLayoutParams(params);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new MyZdApprItemAdapter(this);
        recyclerView.setAdapter(adapter);
        // 两列交错网格布局
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //请求数据
        loadData(true);
        // The animation is opened after the request is made and is closed by whichever callback
        // ends that request.
        loadingView.openAnimation();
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
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        TitleBarHelper.from(this).setTitle("指定鉴定").setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.track("指定鉴定列表_Android", "", this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests page one again each time the activity comes to the front, so the list reflects
        // changes made on other screens.
        loadData(true);
    }

    /**
     * 加载数据
     *
     * @param isRefresh true 刷新数据，false 加载更多
     */
    private void loadData(boolean isRefresh) {
        ((MyZdAppraisalPresenter) getPresenter()).loadList(isRefresh);
    }

    /**
     * 刷新和加载完毕
     */
    public void onRefreshComplete() {
        // Stops both list indicators and the loading animation, for requests that end without a
        // page to show.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                loadingView.closeAnimation();
            }
        });
    }

    /**
     * 加载列表
     */
    public void onListLoaded(final CertifiedBean bean, final boolean isRefresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces the grid's items and a load-more appends to them; on failure
                // the message is shown, the items are left untouched, and both indicators stop.
                if (bean.isState()) {
                    if (isRefresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                        loadingView.closeAnimation();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                        loadingView.closeAnimation();
                    }
                } else {
                    showMessage(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    loadingView.closeAnimation();
                }
            }
        });

    }

    /**
     * 创建指定鉴定的presenter
     */
    protected MyZdAppraisalPresenter createAppraisalPresenter() {
        // Binds a new presenter to this activity and to a fresh model.
        return new MyZdAppraisalPresenter(this, new MyApprModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zd_activity;
    }

}
