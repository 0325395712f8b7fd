/*
 * Lists the replies to one item, identified by the "aId" extra, with pull-to-refresh and load-more
 * through ReplyListPresenter.loadReplies. The presenter's results come back through handleMessage:
 * refreshWhat replaces the list and loadMoreWhat appends to it. Taps on a reply row are routed by
 * view id. A tap can open DetailPinglunActivity to answer the reply, send a praise request that
 * updates the row's views, open the author's profile, show a report dialog or check a private
 * message. A reply written in DetailPinglunActivity comes back with result code 2 and is added to
 * the list.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Home.Adapter.PinglunAdapter;
import com.fenvenix.howmuch.Pro.Home.model.ReplyRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.ReplyListPresenter;
import com.fenvenix.howmuch.R;

import java.io.IOException;
import java.util.List;

public class PinglunListActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    public PinglunAdapter adapter;
    public int referId;
    public boolean isExpertSpeak;
    /**
     * handleMessage switches on these two values, so they must stay distinct.
     */
    public final int loadMoreWhat = 0x2;
    public final int refreshWhat = 0x3;
    public AlertDialog jubaoDialog;

    public LoadingView loadingView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_pinglun;
    }

    protected ReplyListPresenter newPresenter() {
        return new ReplyListPresenter(this, new ReplyRequest());
    }

    @Override
    protected void initViews() {
        isExpertSpeak = getIntent().getBooleanExtra("isExpertSpeak", false);
        // A missing "aId" gives 0, which is then sent as the reference id.
        referId = getIntent().getIntExtra("aId", 0);
        initToolbar();
        initRecycler();
    }

    private void initRecycler() {
        View recyclerView = findViewById(R.id.recyeler_container);
        this.recyclerView = (XRecyclerView) recyclerView.findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) recyclerView.findViewById(R.id.loadingView);
        // The loading animation stops only when a refreshWhat message arrives.
        loadingView.openAnimation();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setPullRefreshEnabled(true);
        this.recyclerView.setLoadingMoreEnabled(true);
        adapter = new PinglunAdapter(this);
        setItemListener();
        this.recyclerView.setAdapter(adapter);
        ((ReplyListPresenter) getPresenter()).loadReplies(referId, MyApp.get_id(), true);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                ((ReplyListPresenter) getPresenter()).loadReplies(referId, MyApp.get_id(), true);
            }

            @Override
            public void onLoadMore() {
                ((ReplyListPresenter) getPresenter()).loadReplies(referId, MyApp.get_id(), false);
            }
        });
    }

    private void initToolbar() {
        TitleBarHelper.create(this)
                .setTitle("看评论")
                .setShowBack(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PinglunListActivity.this.finish();
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case loadMoreWhat:
                // The unchecked cast needs msg.obj to be a List<UserReplyBean> for both message
                // codes.
                List<UserReplyBean> loadItems = (List<UserReplyBean>) msg.obj;
                adapter.addReplies(loadItems);
                recyclerView.loadMoreComplete();
                break;
            case refreshWhat:
                List<UserReplyBean> refreshItems = (List<UserReplyBean>) msg.obj;
                loadingView.closeAnimation();
                adapter.setReplies(refreshItems);
                recyclerView.refreshComplete();
                break;
        }
    }

    private void setItemListener() {
        adapter.setListener(new PinglunAdapter.OnReplyClickListener() {
            @Override
            public void onItemClick(View v, final RecyclerView.ViewHolder holder) {
                switch (v.getId()) {
                    case R.id.container:
                        // Answering, praising and private messaging each send a logged-out user to
                        // the login screen and stop there. Opening a profile and reporting do not
                        // check login.
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PinglunListActivity.this);
                            return;
                        }
                        UserReplyBean bean = (UserReplyBean) v.getTag();
                        // A user cannot answer their own reply. The ids are compared as numbers,
                        // then passed on as strings.
                        if (bean.getUid() != MyApp.get_id()) {
                            Intent intent = new Intent(PinglunListActivity.this, DetailPinglunActivity.class);
                            intent.putExtra("toId", String.valueOf(bean.getUid()));
                            intent.putExtra("toName", bean.getNickName());
                            intent.putExtra("isExpertSpeak", isExpertSpeak);
                            intent.putExtra("referId", String.valueOf(referId));
                            // Request code 1 is what onActivityResult checks for before adding the
                            // new reply.
                            PinglunListActivity.this.startActivityForResult(intent, 1);
                        } else {
                            PinglunListActivity.this.showToast("自己不能评论自己");
                        }
                        break;
                    case R.id.zan_container:
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PinglunListActivity.this);
                            return;
                        }
                        ((ReplyListPresenter) getPresenter()).praise((int) v.getTag(), MyApp.get_id(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException ex) {
                                ((ReplyListPresenter) getPresenter()).onNetworkError();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body. The parsed state decides
                                    // between updating the row and showing the server's message.
                                    PraiseBean praiseBean = GsonUtil.getGson().fromJson(response.body().string(), PraiseBean.class);
                                    if (praiseBean.isState()) {
                                        if (praiseBean.isPraised()) {
                                            ((PinglunAdapter.PinglunHolder) holder).praiseIcon.setImageResource(R.mipmap.zan_red);
                                        } else {
                                            ((PinglunAdapter.PinglunHolder) holder).praiseIcon.setImageResource(R.mipmap.zan_gray);
                                        }
                                        ((PinglunAdapter.PinglunHolder) holder).praisesView.setText(String.valueOf(praiseBean.getPraises()));
                                    } else {
                                        PinglunListActivity.this.showToast(praiseBean.getMsg());
                                    }
                                } else {
                                    // The body of a failed response is closed explicitly, because
                                    // it is never read.
                                    response.body().close();
                                    ((ReplyListPresenter) getPresenter()).onServerError();
                                }
                            }
                        });
                        break;
                    case R.id.headimg_container:
                        Intent intent = new Intent(PinglunListActivity.this, UserInfoActivity.class);
                        // The profile screen gets the item's reference id as "aId" and the
                        // author's uid from the tag.
                        intent.putExtra("aId", referId);
                        intent.putExtra("uid", (int) v.getTag());
                        startActivity(intent);
                        break;
                    case R.id.jubao:
                        UserReplyBean reportBean = (UserReplyBean) v.getTag();
                        // The reply author's uid is what showReportDialog receives as reportedUid.
                        showReportDialog(reportBean.getUid());

                        break;
                    case R.id.sixin:
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PinglunListActivity.this);
                            return;
                        }
                        UserReplyBean talkBean = (UserReplyBean) v.getTag();
                        // A self-message gets a toast; for other users this branch does nothing
                        // further.
                        if (talkBean.getUid() == MyApp.get_id()) {
                            PinglunListActivity.this.showToast("自己不能私信自己");
                        }
                        break;
                }

            }
        });
    }

    /**
     * A single listener instance serves the four report options and the cancel button, and it
     * carries the reported uid.
     */
    private void showReportDialog(int reportedUid) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogTransparent);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
        JubaoClickListener listener = new JubaoClickListener(reportedUid);
        dialogView.findViewById(R.id.fandong).setOnClickListener(listener);
        dialogView.findViewById(R.id.seqing).setOnClickListener(listener);
        dialogView.findViewById(R.id.quxiao).setOnClickListener(listener);
        dialogView.findViewById(R.id.ruma).setOnClickListener(listener);
        dialogView.findViewById(R.id.qita).setOnClickListener(listener);
        dialogBuilder.setView(dialogView);
        jubaoDialog = dialogBuilder.create();
        jubaoDialog.show();
        // The window attributes are changed after show(), setting the dialog to 200dp wide once
        // DensityUtil converts that to pixels.
        WindowManager.LayoutParams lp = jubaoDialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(this, 200);
        jubaoDialog.getWindow().setAttributes(lp);
    }

    private class JubaoClickListener implements View.OnClickListener {
        private int reportedUid;

        public JubaoClickListener(int reportedUid) {
            this.reportedUid = reportedUid;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.quxiao) {
                if (jubaoDialog != null) jubaoDialog.dismiss();
            } else {
                // the clicked option's text is sent as the report reason
                ((ReplyListPresenter) getPresenter()).report(reportedUid, MyApp.get_id(), ((TextView) v).getText().toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from the reply screen carries the new reply as a Serializable "speakBean".
        // Any other result leaves the list unchanged.
        if(requestCode==1&&resultCode==2){
            UserReplyBean bean = (UserReplyBean) data.getSerializableExtra("speakBean");
            adapter.addReply(bean);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onPageStart and onPageEnd use the same label, and the session-level
        // onResume and onPause calls are paired the same way across the two lifecycle methods.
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
