/*
 * Builds a home screen with a rate header (a JDPre bar showing truth and fake counts plus a brand
 * list) above a two-column staggered grid of items, all inside a ReboundScrollView. During setup
 * two presenter loads start. Fake-rate results return as a Message with code 111, which
 * handleMessage reads. Item results are applied by showItems, which posts its work onto the same
 * handler. Pulling past the top of the scroll view reloads both with replace semantics, and
 * pulling past the bottom requests items to append. The loading indicator is shown when each load
 * starts and hidden when a result is applied.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.JDFakeRateBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.JDPre;
import com.fenvenix.howmuch.Common.Views.ReboundScrollView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.Adapter.HomeNewSqAdapter;
import com.fenvenix.howmuch.Pro.Home.Adapter.IsTrueItemAdapter;
import com.fenvenix.howmuch.Pro.Home.model.HomeModel;
import com.fenvenix.howmuch.Pro.Home.presenter.home_new.HomePresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.util.List;

/**
 * 首页Fragment
 */

public class HomeFragment_new extends MvpFragment implements View.OnClickListener {
    /**
     * Its rebound callbacks are the only reload triggers set up here; neither list gets a loading
     * listener.
     */
    private ReboundScrollView scrollView;

    public XRecyclerView recyclerView;
    private ImageView bgImage;

    private XRecyclerView sqRecyclerView;
    private HomeNewSqAdapter sqAdapter;

    private IsTrueItemAdapter trueItemAdapter;

    private TextView titleText;
    private JDPre progressBar;

    /**
     * Message code that handleMessage matches for fake-rate results; the presenter must send its
     * result with this what value.
     */
    public final int loadMessage = 111;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected factory so a subclass can supply a different HomePresenter.
        return newHomePresenter();
    }

    protected HomePresenter newHomePresenter() {
        return new HomePresenter(this, new HomeModel());
    }


    @Override
    protected void initViews(View rootView) {
        showLoading();
        scrollView = rootView.findViewById(R.id.scrcoll_all);
        bgImage =  rootView.findViewById(R.id.img_bg);
        // Views are bound in this order because initRecyclerView and initSqRecyclerView already
        // start presenter loads, and handleMessage writes to progressBar, which must be bound
        // first.
        initProgress(rootView);
        initTitleBar(rootView);
        initRecyclerView(rootView);
        initSqRecyclerView(rootView);
        Glide.with(getActivity()).load(AppConstants.HOME_BG_URL).into(bgImage);
        scrollView.setOnReboundEndListener(new ReboundScrollView.OnReboundEndListener() {
            @Override
            public void onLeftCompetr() {

            }


            @Override
            public void onReboundTopComplete() {
                // Top rebound acts as pull-to-refresh: it refetches the rate header and passes
                // true so showItems replaces the grid contents.
                showLoading();
                ((HomePresenter) getPresenter()).loadFakeRate(getHandler());
                ((HomePresenter) getPresenter()).loadItems("0", "Release", null, true);
            }

            @Override
            public void onReboundBottomComplete() {
                // Bottom rebound acts as load-more: it passes the same query with false, so
                // showItems appends and ends with loadMoreComplete.
                showLoading();
                ((HomePresenter) getPresenter()).loadItems("0", "Release", null, false);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == loadMessage) {
            hideLoading();
            JDFakeRateBean jdFakeRateBean = (JDFakeRateBean) msg.obj;
            // The bar counts are written before the state flag is checked, so they update even
            // when state is false.
            progressBar.setINum(jdFakeRateBean.getObj().getTruth());
            progressBar.setONum(jdFakeRateBean.getObj().getFake());
            if (jdFakeRateBean.isState()) {
                recyclerView.setVisibility(View.VISIBLE);
                trueItemAdapter.setData(jdFakeRateBean.getObj().getFrms());
                recyclerView.refreshComplete();
            } else {
                // On failure the brand list is hidden until a later load succeeds.
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void initTitleBar(View rootView) {
        TitleBarHelper.of(rootView.findViewById(R.id.titlebar))
                .setTitle("权威鉴定");
    }

    private void initProgress(View view) {
        titleText = (TextView) view.findViewById(R.id.textView);
        progressBar = (JDPre) view.findViewById(R.id.myProgressBar);

    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.xrecyclerview);
        // Pull and load-more gestures are off for this list; its data is refreshed only through
        // the scroll view's top rebound.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");
        trueItemAdapter = new IsTrueItemAdapter(getActivity());
        recyclerView.setAdapter(trueItemAdapter);
        recyclerView.setRefresh(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Nested scrolling is disabled so the list scrolls as part of the outer ReboundScrollView
        // rather than on its own.
        recyclerView.setNestedScrollingEnabled(false);

        ((HomePresenter) getPresenter()).loadFakeRate(getHandler());
    }

    private void initSqRecyclerView(View view) {
        sqRecyclerView = view.findViewById(R.id.xrecyclerview_sq);
        sqRecyclerView.setPullRefreshEnabled(true);
        sqRecyclerView.setLoadingMoreEnabled(true);
        // Two columns laid out vertically, with each column stacking items of varying height.
        sqRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        sqRecyclerView.setHolderText("暂无内容");
        sqAdapter = new HomeNewSqAdapter(getActivity());
        sqRecyclerView.setAdapter(sqAdapter);
        sqRecyclerView.setRefresh(false);
        sqRecyclerView.setLoadingMoreEnabled(true);
        sqRecyclerView.setNestedScrollingEnabled(false);

        ((HomePresenter) getPresenter()).loadItems("0", "Release", null, true);
    }

    /**
     * Called with the outcome of an item load; the work is posted to the fragment's handler so
     * views are touched on that handler's thread. On success with isRefresh, non-null items
     * replace the adapter data and null items go to appendData. On success without isRefresh,
     * items are appended and the load-more state ends. On failure only refreshComplete is called.
     */
    public void showItems(final boolean isRefresh, final ComResultItemsBean<List<ItemDetailBean>>  result) {
        getHandler().post(new Runnable() {
            public void run() {
                hideLoading();
                if (result.isState()) {
                    if (isRefresh){
                        if (result.getItems() != null){
                            sqAdapter.setData(result.getItems());
                            sqRecyclerView.refreshComplete();
                        }else {
                            sqAdapter.appendData(result.getItems());
                            sqRecyclerView.refreshComplete();
                        }
                    }else{
                        sqAdapter.appendData(result.getItems());
                        sqRecyclerView.loadMoreComplete();
                    }
                } else {
                    sqRecyclerView.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing: each onPageStart here is paired with an onPageEnd under the same name
        // in onPause.
        MobclickAgent.onPageStart("主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_new;
    }

    @Override
    public void onClick(View view) {

    }
}
