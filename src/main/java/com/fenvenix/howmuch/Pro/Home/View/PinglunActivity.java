/*
 * Shows the comments of one appraisal in a pull-to-refresh list: it loads the first page on open,
 * replaces it on refresh and appends on load more, with the presenter's results returning through
 * handleMessage. Taps on a row are routed by view id. They can open the author's profile, toggle a
 * like and update that row from the server reply, open a reply screen, or open a dialog whose
 * choices go to the presenter's report call. A reply written in the reply screen comes back
 * through onActivityResult and is added to the list without a reload.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Home.Adapter.PinglunAdapter;
import com.fenvenix.howmuch.Pro.Home.model.ReplyRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.PinglunPresenter;
import com.fenvenix.howmuch.R;

import java.io.IOException;
import java.util.List;

public class PinglunActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public LoadingView loadingView;
    public PinglunAdapter adapter;
    /**
     * Read from the "isExpertSpeak" extra and only forwarded to the reply screen.
     */
    public boolean isExpertSpeak;
    public int appraisalId;
    /**
     * msg.what codes: 2 appends a page, 3 replaces the whole list.
     */
    public final int loadMoreWhat = 2, refreshWhat = 3;
    /**
     * The latest dialog built by showJubaoDialog, kept so its cancel item can dismiss it.
     */
    public AlertDialog jubaoDialog;
    @Override
    protected BasePresenter createPresenter() {
        return createPinglunPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_pinglun;
    }

    protected PinglunPresenter createPinglunPresenter() {
        return new PinglunPresenter(this, new ReplyRequest());
    }

    @Override
    protected void initView() {
        isExpertSpeak = getIntent().getBooleanExtra("isExpertSpeak", false);
        appraisalId = getIntent().getIntExtra("aId", 0);
        initTitleBar();
        initRecycler();
    }

    private void initRecycler() {
        View v = findViewById(R.id.recyeler_container);
        recyclerView = (XRecyclerView) v.findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) v.findViewById(R.id.loadingView);
        // The loading animation runs until the first refresh result arrives in handleMessage as
        // what 3.
        loadingView.openAnimation();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new PinglunAdapter(this);
        // The listener is attached before the adapter is handed to the list.
        setAdapterListener();
        recyclerView.setAdapter(adapter);

        ((PinglunPresenter) getPresenter()).loadReplies(appraisalId, MyApp.get_id(), true);

        // onRefresh passes true, like the first load above, and onLoadMore passes false.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() { //刷新和加载更多监听
            @Override
            public void onRefresh() {
                ((PinglunPresenter) getPresenter()).loadReplies(appraisalId, MyApp.get_id(), true);
            }

            @Override
            public void onLoadMore() {
                ((PinglunPresenter) getPresenter()).loadReplies(appraisalId, MyApp.get_id(), false);
            }
        });
    }

    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("看评论")
                .setBackVisible(true)
                .setBackClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case loadMoreWhat:
                // Appends the page and ends the load-more spinner.
                List<UserReplyBean> loadData = (List<UserReplyBean>) msg.obj;
                adapter.addReplies(loadData);
                recyclerView.loadMoreComplete();
                break;
            case refreshWhat:
                // Replaces all rows and ends both the first-load animation and the pull-to-refresh
                // spinner.
                List<UserReplyBean> refrData = (List<UserReplyBean>) msg.obj;
                loadingView.closeAnimation();
                adapter.setReplies(refrData);
                recyclerView.refreshComplete();
                break;
        }
    }

    private void setAdapterListener() {
        adapter.setListener(new PinglunAdapter.OnReplyClickListener() {
            @Override
            public void onItemClick(View v, final RecyclerView.ViewHolder holder) {
                // Each clickable view carries its own tag: an Integer uid on the avatar, an int id
                // on the like button, and the UserReplyBean on the row, report and message views.
                switch (v.getId()) {
                    case R.id.headimg_container:
                        Intent intent = new Intent(PinglunActivity.this, UserInfoActivity.class);
                        intent.putExtra("aId", appraisalId);
                        intent.putExtra("uid", (Integer)v.getTag());
                        startActivity(intent);
                        break;
                    case R.id.zan_container:  //点赞
                        // Liking needs a login; without one, the login screen opens instead.
                        if (MyApp.isLogined()) {
                            ((PinglunPresenter) getPresenter()).praise(
                                    (int) v.getTag(), MyApp.get_id(),
                                    new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            ((PinglunPresenter) getPresenter()).onNetworkError();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // A non-2xx reply counts as a server error. A 2xx
                                            // reply with state false shows the server's message.
                                            // With state true, the holder captured at click time
                                            // gets a red or gray icon by isPraised and its count
                                            // from getPraises.
                                            if (response.isSuccessful()) {
                                                PraiseBean bean = GsonUtil.getGson()
                                                        .fromJson(response.body().string(), PraiseBean.class);
                                                if (bean.isState()) {
                                                    if (bean.isPraised())
                                                        ((PinglunAdapter.PinglunHolder)holder).praiseIcon.setImageResource(R.mipmap.zan_red);
                                                    else
                                                        ((PinglunAdapter.PinglunHolder)holder).praiseIcon.setImageResource(R.mipmap.zan_gray);
                                                    ((PinglunAdapter.PinglunHolder)holder).praisesView.setText(String.valueOf(bean.getPraises()));
                                                } else
                                                    showToast(bean.getMsg());
                                            } else {
                                                ((PinglunPresenter) getPresenter()).onServerError();
                                            }
                                        }
                                    });
                        } else
                            AppUtil.gotoLogin(PinglunActivity.this);
                        break;
                    case R.id.container://回复
                        // Replying needs a login and is refused for one's own comment.
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PinglunActivity.this);
                            return;
                        }
                        UserReplyBean bean = (UserReplyBean) v.getTag();
                        if (bean.getUid() != MyApp.get_id()) {
                            // Opens the reply screen with request code 1, whose result
                            // onActivityResult handles.
                            Intent intentReply = new Intent(PinglunActivity.this, DetailPinglunActivity.class);
                            intentReply.putExtra("toId", String.valueOf(bean.getUid()));
                            intentReply.putExtra("toName", bean.getNickName());
                            intentReply.putExtra("isExpertSpeak", isExpertSpeak);
                            intentReply.putExtra("referId", String.valueOf(appraisalId));
                            startActivityForResult(intentReply, 1);
                        } else
                            showToast("自己不能评论自己");
                        break;
                    case R.id.jubao: //举报
                        UserReplyBean jubaoBean= (UserReplyBean) v.getTag();
                        // The reported user is the author of the tapped comment.
                        showJubaoDialog(jubaoBean.getUid());
                        break;
                    case R.id.sixin://私信
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PinglunActivity.this);
                            return;
                        }
                        UserReplyBean replyBean = (UserReplyBean) v.getTag();
                        // Tapping message on one's own comment only shows a toast.
                        if (replyBean.getUid() == MyApp.get_id()) {
                            showToast("自己不能私信自己");
                        }
                        break;
                }
            }
        });
    }

    private void showJubaoDialog(int uid) {
        // Builds a new dialog on every call and stores it in jubaoDialog, replacing any earlier
        // one.
        jubaoDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
        // One listener instance, bound to this uid, serves all five items.
        JubaoClickListener listener = new JubaoClickListener(uid);
        dialogLayout.findViewById(R.id.fandong).setOnClickListener(listener);
        dialogLayout.findViewById(R.id.seqing).setOnClickListener(listener);
        dialogLayout.findViewById(R.id.quxiao).setOnClickListener(listener);
        dialogLayout.findViewById(R.id.ruma).setOnClickListener(listener);
        dialogLayout.findViewById(R.id.qita).setOnClickListener(listener);
        jubaoDialog.setView(dialogLayout);
        jubaoDialog.show();
        WindowManager.LayoutParams params =jubaoDialog.getWindow().getAttributes();
        // Sets the width to 200 dp, converted to pixels for the screen density, on the dialog
        // window after show().
        params.width = DensityUtil.dp2px(this, 200);
        jubaoDialog.getWindow().setAttributes(params);
    }
    private class JubaoClickListener implements View.OnClickListener{
        /**
         * reportedUid holds the reported user's uid as passed from showJubaoDialog, and is sent as
         * the first report argument.
         */
        private int reportedUid;
        public JubaoClickListener(int reportedUid){
            this.reportedUid=reportedUid;
        }

        @Override
        public void onClick(View view) {
            // The cancel item closes the dialog. Every other item sends a report with the tapped
            // item's text as the reason, so those items must be TextViews.
            if (view.getId()==R.id.quxiao){
                if (jubaoDialog!=null)
                    jubaoDialog.dismiss();
            }else{
                ((PinglunPresenter) getPresenter()).report(reportedUid, MyApp.get_id(), ((TextView)view).getText().toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the reply screen; result 2 carries the new reply under "speakBean", which
        // is appended to the adapter.
        if (requestCode == 1) {
            if (resultCode == 2) {
                UserReplyBean bean = (UserReplyBean) data.getSerializableExtra("speakBean");
                adapter.addReply(bean);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so Umeng can pair the start and end of the
        // page.
        MobclickAgent.onPageStart("评论列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论列表");
        MobclickAgent.onPause(this);
    }
}
