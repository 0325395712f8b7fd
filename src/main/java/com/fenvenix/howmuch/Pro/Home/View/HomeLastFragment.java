/*
 * Shows the rate header and the item feed as one list, fed from a single HomeLastBean that
 * HomeLastAdapter renders. Each load is chained. loadData asks the presenter for the fake rate.
 * handleMessage then turns the reply into a new HomeLastBean, stores it in lastBean, and requests
 * items with the same refresh flag. showItems attaches the items to lastBean and either replaces
 * or appends adapter data. showItems therefore depends on handleMessage having set lastBean first.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.HomeLastBean;
import com.fenvenix.howmuch.Bean.Home.JDFakeRateBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.Adapter.HomeLastAdapter;
import com.fenvenix.howmuch.Pro.Home.model.HomeModel;
import com.fenvenix.howmuch.Pro.Home.presenter.LastPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */

public class HomeLastFragment extends MvpFragment implements View.OnClickListener {
    public XRecyclerView recyclerView;
    private HomeLastAdapter adapter;
    /**
     * Shared between handleMessage, which rebuilds it, and showItems, which adds items to it; null
     * until the first fake-rate message arrives.
     */
    private HomeLastBean lastBean;

    public final int loadMessage = 111;

    @Override
    protected BasePresenter createPresenter() {
        return newLastPresenter();
    }

    protected LastPresenter newLastPresenter() {
        return new LastPresenter(this, new HomeModel());
    }


    @Override
    protected void initViews(View view) {
        showLoading();
        initTitleBar(view);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view){
        recyclerView = view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");
        adapter = new HomeLastAdapter(getActivity(), getHandler());
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more both restart the chain from the fake-rate request, so each
        // page also carries a freshly fetched header.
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

        // The first load counts as a refresh, so the adapter receives data through setData.
        loadData(true);
    }

    private void loadData(boolean isRefresh){
        ((LastPresenter) getPresenter()).loadFakeRate(getHandler(), isRefresh);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == loadMessage) {
            // The refresh flag travels in the message Bundle under "Isres", so the presenter must
            // put it there for load-more to be told apart.
            boolean isRefresh = msg.getData().getBoolean("Isres");
            // A new bean is built each time instead of changing the one the adapter already holds.
            HomeLastBean newBean = new HomeLastBean();
            JDFakeRateBean jdFakeRateBean = (JDFakeRateBean) msg.obj;
            newBean.setINum(jdFakeRateBean.getObj().getTruth());
            newBean.setONum(jdFakeRateBean.getObj().getFake());
            List<HomeLastBean.FrmsObj> frmsObjList = new ArrayList<>();
            // Each brand entry is copied field by field from JDFakeRateBean's nested type into
            // HomeLastBean's own FrmsObj type.
            for (JDFakeRateBean.DetailObj.FrmsObj obj: jdFakeRateBean.getObj().getFrms()) {
                HomeLastBean.FrmsObj frmsObj = new HomeLastBean.FrmsObj();
                frmsObj.set_id(obj.get_id());
                frmsObj.setBrandE(obj.getBrandE());
                frmsObj.setBrandIcon(obj.getBrandIcon());
                frmsObj.setBrandName(obj.getBrandName());
                frmsObj.setFakeRate(obj.getFakeRate());
                frmsObjList.add(frmsObj);
            }
            newBean.setFrmsObjList(frmsObjList);
            // Stored before the item request is made, so showItems finds the matching header when
            // the items arrive.
            lastBean = newBean;

            ((LastPresenter) getPresenter()).loadItems("0", "Release", null, isRefresh);
        }
    }

    public void showItems(final boolean isRefresh, final ComResultItemsBean<List<ItemDetailBean>>  result) {
        getHandler().post(new Runnable() {
            public void run() {
                // If a refresh returns null items, an empty list is used instead, so the header
                // still shows through setData. Failures end whichever indicator matches the
                // request type. hideLoading runs after every branch.
                if (result.isState()) {
                    if (isRefresh){
                        if (result.getItems() != null){
                            lastBean.setItemDetailBeanList(result.getItems());
                            adapter.setData(lastBean);
                            recyclerView.refreshComplete();
                        }else {
                            lastBean.setItemDetailBeanList(new ArrayList<ItemDetailBean>());
                            adapter.setData(lastBean);
                            recyclerView.refreshComplete();
                        }
                    }else{
                        lastBean.setItemDetailBeanList(result.getItems());
                        adapter.appendData(lastBean, 2);
                        recyclerView.loadMoreComplete();
                    }
                } else if (isRefresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                hideLoading();
            }
        });
    }

    private void initTitleBar(View rootView) {
        TitleBarHelper.of(rootView.findViewById(R.id.titlebar))
                .setTitle("权威鉴定");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_last;
    }

    @Override
    public void onClick(View view) {

    }
}
