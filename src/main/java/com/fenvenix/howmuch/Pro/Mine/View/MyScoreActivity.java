/*
 * Shows the user's points balance, which comes from the starting intent, above a list that
 * ScorePresenter loads. The title bar and a separate view each open a page in
 * MyScoreBrowserActivity. initViews builds the title bar first, then the list, and list setup ends
 * by asking for a first refresh. The presenter reports back as messages to handleMessage, where
 * the message code decides whether the adapter gets new items or a numbered tip is shown.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyScoreAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ProductApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ScorePresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.util.List;

public class MyScoreActivity extends MvpAcitivity {

    /**
     * Created in initRecyclerView. Only message 1 fills it, and it replaces the items rather than
     * appending to them.
     */
    private MyScoreAdapter adapter;
    private TextView scoreText;
    /**
     * Both views are assigned in initRecyclerView and used by handleMessage, so presenter results
     * must not arrive before initViews has run.
     */
    public XRecyclerView recyclerView;
    public LoadingView loadingView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose ScorePresenter is the type that loadData casts
        // getPresenter() back to.
        return newPresenter();
    }

    @Override
    public void handleMessage(Message msg) {
        // What 1 carries the list in obj and ends both the pull-refresh indicator and the loading
        // animation. What 2 and 3 show a tip with their code and end both as well.
        switch (msg.what){
            case 1:
                // Raw, unchecked cast: whatever the presenter placed in obj reaches the adapter as
                // is.
                List proList = (List) msg.obj;
                adapter.setItems(proList);
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                break;
            case 2:
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                showTip("2");
                break;
            case 3:
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                showTip("3");
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Runs after the base setup, so this color is the one left on the status bar. It matches
        // the title bar background set in setupTitleBar.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1A1A1A"));
    }

    protected ScorePresenter newPresenter() {
        return new ScorePresenter(this,new ProductApi());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.mysocre_xrecyclerview;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        initRecyclerView();

    }

    private void setupTitleBar() {
        TitleBarHelper.create(this)
                .setRightTextVisible(true)
                .setRightText("积分规则")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyScoreActivity.this, MyScoreBrowserActivity.class);
                        intent.putExtra("title","积分规则");
                        // The rule page path is appended to whatever AppConfig.host returns for
                        // the base address. The rule link also passes a title extra.
                        intent.putExtra("url",AppConfig.host("http://points.example") + "/apshop/rule.html");
                        startActivity(intent);
                    }
                })
                .setTitle("我的积分")
                .setLeftVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setLeftIcon(R.drawable.zuojiantou)
                .setBackgroundColor(Color.parseColor("#1A1A1A"))
                .setDividerVisible(false)
                .setTitleColor(Color.parseColor("#FFFFFF"))
                .setRightTextColor(Color.parseColor("#FFFFFF"))
                .setLeftTextColor(Color.parseColor("#FFFFFF"));
    }
    private void initRecyclerView(){
        // Precondition: the starting intent must carry extras with a myscore entry. getExtras
        // returns null when no extras were set, and the chained call would then throw.
        String score=getIntent().getExtras().getString("myscore");
        loadingView=(LoadingView) findViewById(R.id.loadingView);
        scoreText=(TextView)  findViewById(R.id.text_socre);
        scoreText.setText(score);
        findViewById(R.id.text_socre_mall).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MyScoreActivity.this, MyScoreBrowserActivity.class);
                        // Unlike the rule link, this intent sends only a url extra and no title.
                        intent.putExtra("url",AppConfig.host("http://points.example") + "/apshop/index.html");
                        startActivity(intent);
                    }
                }
        );
        recyclerView = (XRecyclerView)findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHolderText("暂无内容");
        // This later call leaves load-more disabled for this list, whatever the earlier call set.
        recyclerView.setLoadingMoreEnabled(false);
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
        adapter = new MyScoreAdapter(this);
        recyclerView.setAdapter(adapter);
        // The first load runs as a refresh after the adapter is attached, so message 1 always
        // finds an adapter to fill.
        loadData(true);
    }

    /**
     * Refresh and load-more both go through here, and the flag tells the presenter which one it
     * is. The cast holds because newPresenter builds a ScorePresenter.
     */
    private void loadData(boolean isRefresh) {
        ((ScorePresenter) getPresenter()).loadScore(isRefresh);
    }
}
