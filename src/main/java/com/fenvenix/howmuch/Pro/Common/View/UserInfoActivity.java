/*
 * Shows a user's profile: a header with avatar, blurred background, counts and follow state, above
 * a two-column staggered list of that user's published items that pages in as the user scrolls.
 * initViews reads the target user id from the launching Intent and builds the header before the
 * list, because the list attaches it. It then asks UserInfoPresenter for the profile detail and,
 * through loadData, for the first page. Results arrive in handleMessage, keyed by msg.what, which
 * fills the header or replaces, appends or finishes list loading. Follow state lives in the
 * concern button's label: toggling rewrites it, and leaving another user's profile reports it to
 * the caller as an "isConcerned" result with code 3.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Callback;

import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.fenvenix.howmuch.Bean.Common.ConcernDetailBean;
import com.fenvenix.howmuch.Bean.Common.ConcernStatusBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.UserInfoAdapter;
import com.fenvenix.howmuch.Pro.Common.api.FeedApi;
import com.fenvenix.howmuch.Pro.Common.presenter.UserInfoPresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyConcernActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ThirdConcernActivity;
import com.fenvenix.howmuch.R;

import java.io.IOException;
import java.util.List;

/**
 * Serves as its own click listener for header views and as the adapter's item-click listener, so
 * onClick switches on view ids and onItemClick maps list positions to items.
 */
public class UserInfoActivity extends MvpAcitivity implements View.OnClickListener, UserInfoAdapter.OnItemClickListener {
    /**
     * Profile owner's id from the "uid" extra, 0 when absent; it is compared with MyApp.get_id()
     * throughout to tell one's own profile from someone else's.
     */
    private int userId;
    public TextView nameText, correctRateText, appraisalCountText, fansText, visitsText, collectionsText, concernsText;
    /**
     * Taken from the "aId" launch extra, 0 when absent.
     */
    public int appraisalId;
    public XRecyclerView recyclerView;
    public StaggeredGridLayoutManager layoutManager;
    public UserInfoAdapter adapter;
    public ImageView headImage, backgroundImage, vipLevelImage;
    public TextView concernButton;
    public View headerView, titleBackground, expertContainer;
    /**
     * Assigned in the msg.what == 1 branch of handleMessage before updateExpertView runs, since
     * that method reads rank and stats from it.
     */
    public ConcernDetailBean detailBean;
    public final int kind = 1;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createUserInfoPresenter; whatever that returns must be a UserInfoPresenter,
        // because every getPresenter() call in this class casts to that type.
        return createUserInfoPresenter();
    }

    protected UserInfoPresenter createUserInfoPresenter() {
        return new UserInfoPresenter(this, new FeedApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initViews() {
        disableStatusBarTint();
        // The status bar is made translucent so the header image runs under it; initHeaderView
        // then pushes the back button down by the status bar height to make room.
        qiu.niorgai.StatusBarCompat.translucentStatusBar(this);
        Intent intent = getIntent();
        // userId must be read before initHeaderView, which compares it with the signed-in id to
        // decide whether the follow/message row is shown.
        userId = intent.getIntExtra("uid", 0);
        appraisalId = intent.getIntExtra("aId", 0);
        // The header must exist first, because initRecyclerView hands headerView to addHeaderView.
        initHeaderView();
        initRecyclerView();
        // handleMessage hides this loading overlay in its msg.what == 93 branch.
        showLoading();
        ((UserInfoPresenter) getPresenter()).loadDetail(userId);
    }

    /*Init*/
    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recyclerView.addHeaderView(headerView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHolderText("暂无内容");
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserInfoAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passing null makes the layout manager allocate an array with one entry per span,
                // here two; only the first column's position is checked.
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                // 头部滚出时标题栏背景逐渐显现
                if (firstVisibleItemPositions[0] == 1) {
                    View view = UserInfoActivity.this.recyclerView.getChildAt(0);
                    int top = view.getTop();
                    // Fades the title bar in as the header scrolls off: alpha = -top/255, so top =
                    // -100 gives about 0.39, and once 255 px or more have scrolled away the bar is
                    // fully opaque.
                    if (top > -255) {
                        titleBackground.setAlpha(-top / 255f);
                    } else {
                        titleBackground.setAlpha(1);
                    }
                }
            }
        });
        // loadData(true) starts a fresh list and loadData(false) asks for the next page;
        // handleMessage replaces items on 91 and appends on 92.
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
        // The first page is requested inside initRecyclerView, so it is sent before initViews
        // calls loadDetail.
        loadData(true);
    }

    /**
     * Passes the refresh flag and the profile owner's id straight to the presenter.
     */
    private void loadData(boolean isRefresh) {
        ((UserInfoPresenter) getPresenter()).loadPublishList(isRefresh, userId);
    }

    /**
     * Requires detailBean to be set already, since rank and stats are read from it.
     */
    private void updateExpertView(boolean isExppert) {
        if (isExppert) {
            expertContainer.setVisibility(View.VISIBLE);
            vipLevelImage.setVisibility(View.VISIBLE);
            vipLevelImage.setImageResource(AppUtil.getVipIcon(detailBean.getRank()));
            // Ranks below 99 show correct rate and appraisal count; 99 and above make both views
            // INVISIBLE, so they still hold their space.
            if (detailBean.getRank() < 99) {
                correctRateText.setVisibility(View.VISIBLE);
                appraisalCountText.setVisibility(View.VISIBLE);
                // UrlBuilder is used here only to concatenate the label, the rate and a trailing
                // "%".
                correctRateText.setText(UrlBuilder.create().append("正确率 ").appendFloat(detailBean.getCorrectRate()).append("%").build());
                appraisalCountText.setText(UrlBuilder.create().append("鉴定量 ").appendInt(detailBean.getAppraisalCount()).build());
            } else {
                correctRateText.setVisibility(View.INVISIBLE);
                appraisalCountText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Non-experts lose the badge entirely (GONE), while the expert container goes
            // INVISIBLE and keeps its space.
            vipLevelImage.setVisibility(View.GONE);
            expertContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void initHeaderView() {
        // Inflated with no parent; initRecyclerView attaches it to the list through addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_userinfo_head, null);
        titleBackground = findViewById(R.id.title_bac);
        View backButton = findViewById(R.id.back);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        // A top margin equal to the status bar height keeps the back button below the translucent
        // status bar.
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(this);
        int backHeight = params.height;
        //标题栏布局
        backHeight = backHeight + ScreenUtil.getStatusBarHeight(this);
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleBackground.getLayoutParams();
        titleParams.height = backHeight;
        titleBackground.setLayoutParams(titleParams);
        //head布局
        backgroundImage = (ImageView) headerView.findViewById(R.id.container);
        nameText = (TextView) headerView.findViewById(R.id.name);
        headImage = (ImageView) headerView.findViewById(R.id.headImg);
        vipLevelImage = (ImageView) headerView.findViewById(R.id.vip_level);
        // vipLevelImage, fansText and concernsText always route clicks to onClick; concernButton
        // does so only on another user's profile.
        vipLevelImage.setOnClickListener(this);
        appraisalCountText = (TextView) headerView.findViewById(R.id.appraisalCount);
        correctRateText = (TextView) headerView.findViewById(R.id.correctRate);
        expertContainer = headerView.findViewById(R.id.expert_container);
        fansText = (TextView) headerView.findViewById(R.id.fensi);
        fansText.setOnClickListener(this);
        visitsText = (TextView) headerView.findViewById(R.id.liulanliang);
        collectionsText = (TextView) headerView.findViewById(R.id.shoucang);
        concernsText = (TextView) headerView.findViewById(R.id.guanzhu);
        concernsText.setOnClickListener(this);
        View sixinButton = headerView.findViewById(R.id.sixin);
        concernButton = (TextView) headerView.findViewById(R.id.concern);
        // On one's own profile the whole follow/message row is hidden; otherwise the row shows
        // with the follow button active and the message button hidden.
        if (userId == MyApp.get_id()) {
            headerView.findViewById(R.id.sixin_container).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.sixin_container).setVisibility(View.VISIBLE);
            concernButton.setOnClickListener(this);
            sixinButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Branches on msg.what: 1 delivers a ConcernDetailBean, 91 and 92 a List<ItemDetailBean>,
        // and 93 carries no payload used here.
        switch (msg.what) {
            case 1:
                detailBean = (ConcernDetailBean) msg.obj;
                UrlBuilder urlBuilder = UrlBuilder.create();
                updateExpertView(detailBean.isExpert());
                // Each count is formatted by AppUtil.formatCount, then joined with a newline and
                // its label; the shared builder is cleared between uses so texts don't pile up.
                concernsText.setText(urlBuilder.append(AppUtil.formatCount(detailBean.getConcerns())).append("\n").append("关注数").build());
                urlBuilder.clear();
                visitsText.setText(urlBuilder.append(AppUtil.formatCount(detailBean.getVisits())).append("\n").append("浏览量").build());
                urlBuilder.clear();
                collectionsText.setText(urlBuilder.append(AppUtil.formatCount(detailBean.getCollections())).append("\n").append("收藏").build());
                urlBuilder.clear();
                fansText.setText(urlBuilder.append(AppUtil.formatCount(detailBean.getFans())).append("\n").append("粉丝").build());
                // The background is the avatar blurred at radius 25, then center-cropped and faded
                // in over 1000 ms; the line below draws the same image circular as the avatar.
                Glide.with(this).load(detailBean.getHeadImg())
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(this, 25),
                                new com.bumptech.glide.load.resource.bitmap.CenterCrop(this)}).crossFade(1000)
                        .into(backgroundImage);
                Glide.with(this).load(detailBean.getHeadImg()).transform(new GlideCircleTransform(this)).into(headImage);
                nameText.setText(detailBean.getNickName());
                // The initial follow label comes from the detail's isConcern flag; later toggles
                // and the back result both read this label.
                if (detailBean.isConcern()) {
                    concernButton.setText("已关注");
                } else {
                    concernButton.setText("+关注");
                }
                break;
            case 91:
                List<ItemDetailBean> updateList = (List<ItemDetailBean>) msg.obj;
                // 91 replaces the list and ends the refresh indicator; 92 appends and ends
                // load-more.
                adapter.setItems(updateList);
                recyclerView.refreshComplete();
                break;
            case 92:
                List<ItemDetailBean> addmoreList = (List<ItemDetailBean>) msg.obj;
                adapter.addItems(addmoreList);
                recyclerView.loadMoreComplete();
                break;
            case 93:
                // 93 leaves the list unchanged, ends load-more and removes the overlay shown in
                // initViews.
                recyclerView.loadMoreComplete();
                hideLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets a result only for another user's profile: code 3, with isConcerned true exactly
        // when the label reads "已关注".
        if (userId != MyApp.get_id()) {
            Intent intent = new Intent();
            if ("已关注".equals(concernButton.getText().toString())) {
                intent.putExtra("isConcerned", true);
            } else {
                intent.putExtra("isConcerned", false);
            }
            setResult(3, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Same result as onBackPressed, followed by finish().
                if (userId != MyApp.get_id()) {
                    Intent intent = new Intent();
                    if ("已关注".equals(concernButton.getText().toString())) {
                        intent.putExtra("isConcerned", true);
                    } else {
                        intent.putExtra("isConcerned", false);
                    }
                    setResult(3, intent);
                }
                finish();
                break;
            case R.id.guanzhu:
                // Another user's following list opens ThirdConcernActivity; one's own opens
                // MyConcernActivity with type "Concern", while fans always open MyConcernActivity
                // with type "Fans".
                if (MyApp.get_id() != userId) {
                    Intent intent = new Intent(this, ThirdConcernActivity.class);
                    intent.putExtra("UserId", userId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MyConcernActivity.class);
                    intent.putExtra("type", "Concern");
                    intent.putExtra("UserId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.fensi:
                Intent intent = new Intent(this, MyConcernActivity.class);
                intent.putExtra("type", "Fans");
                intent.putExtra("UserId", userId);
                startActivity(intent);
                break;
            case R.id.concern:
                ((UserInfoPresenter) getPresenter()).toggleConcern(MyApp.get_id(), userId, new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e1) {
                        if (UserInfoActivity.this != null) {
                            ((UserInfoPresenter) getPresenter()).showNetworkError();
                        }
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        if (UserInfoActivity.this != null) {
                            if (response != null) {
                                if (response.isSuccessful()) {
                                    ConcernStatusBean concernStatusBean = GsonUtil.getGson().fromJson(response.body().string(), ConcernStatusBean.class);
                                    // The label changes only when the reply's state is true, and
                                    // then to whatever isConcerned reports, not simply the
                                    // opposite of the current text.
                                    if (concernStatusBean.isState()) {
                                        if (concernStatusBean.isConcerned()) {
                                            concernButton.setText("已关注");
                                        } else {
                                            concernButton.setText("+关注");
                                        }
                                    }
                                } else {
                                    // Unsuccessful responses close the body before reporting a
                                    // server error; successful ones consume it through string().
                                    response.body().close();
                                    ((UserInfoPresenter) getPresenter()).showServerError();
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.sixin:
                // When not signed in this leads to login; when signed in on one's own profile it
                // shows a toast and returns.
                if (MyApp.isLogined()) {
                    if (userId == MyApp.get_id()) {
                        showToast("自己不能私信自己");
                        return;
                    }
                    detailBean.getMobile();
                } else {
                    AppUtil.gotoLogin(this);
                }
                break;
            case R.id.vip_level:
                Intent vipIntent = new Intent(this, BrowserActivity.class);
                vipIntent.putExtra("title", "等级说明");
                // The level explanation page is bundled in the app assets and opened in
                // BrowserActivity.
                vipIntent.putExtra("url", "file:///android_asset/level.html");
                startActivity(vipIntent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent articleIntent = new Intent(this, DetailActivity.class);
        // The click position is two ahead of the index in adapter.getItems(): for example,
        // position 2 opens the first item, whose id goes in the "aId" extra.
        articleIntent.putExtra("aId", adapter.getItems().get(position - 2).get_id());
        startActivity(articleIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and page timing come in pairs: they start here on resume and end in
        // onPause under the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("个人主页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人主页");
        MobclickAgent.onPause(this);
    }
}
