/*
 * Shows the current user's money-flow list in an XRecyclerView that supports pull-to-refresh and
 * load-more. initViews builds the title bar and list, then requests the first page; refresh and
 * load-more call MoneyPresenter.loadMoney with the isRefresh flag. Results come back as messages
 * to handleMessage: what 1 replaces the items, what 2 appends them, and what 3 only stops the
 * loading indicators.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MoneyAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.RewardApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.MoneyPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MoneyActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public MoneyAdapter moneyAdapter;
    public LoadingView loadingView;

    @Override
    protected BasePresenter createPresenter() {
        return createMoneyPresenter();
    }

    protected MoneyPresenter createMoneyPresenter() {
        return new MoneyPresenter(this,new RewardApi());
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_money;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initRecyclerView();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                List moneys = (List) msg.obj;
                moneyAdapter.setItems(moneys);
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                break;
            case 2:
                List moreMoneys = (List) msg.obj;
                recyclerView.loadMoreComplete();
                moneyAdapter.addItems(moreMoneys);
                break;
            case 3:
                loadingView.closeAnimation();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // The animation runs from here until the first message with what 1 or 3 arrives.
        loadingView.openAnimation();
        recyclerView.setHolderText("暂无流水");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMoney(true);
            }

            @Override
            public void onLoadMore() {
                loadMoney(false);
            }
        });
        moneyAdapter = new MoneyAdapter(this);
        recyclerView.setAdapter(moneyAdapter);
        // The first load goes through the refresh path, so its result arrives as what 1 and fills
        // the empty adapter.
        loadMoney(true);
    }

    /**
     * Forwards to the presenter with the current user id; true asks for a fresh first page, false
     * for the next page.
     */
    private void loadMoney(boolean isRefresh) {
        ((MoneyPresenter)getPresenter()).loadMoney(MyApp.get_id(),isRefresh);
    }

    private void initTitleBar() {
        TitleBarHelper.create(this).setTitle("资金流水").showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
