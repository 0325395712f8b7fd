package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Home.RepliesBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.PinglunActivity;
import com.fenvenix.howmuch.Pro.Home.model.ReplyRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 评论列表（PinglunActivity）：pages of an appraisal's comments, praising a comment, reporting its author.
 */
public class PinglunPresenter extends BasePresenter<PinglunActivity, ReplyRequest> {
    public PinglunPresenter(PinglunActivity view, ReplyRequest model) {
        super(view, model);
    }

    /**
     * A refresh answers under refreshWhat and replaces the list, the next page under loadMoreWhat.
     */
    public void loadReplies(int appraisalId, int uid, final boolean isRefresh) {
        getModel().loadReplies(appraisalId, uid, isRefresh, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                RepliesBean bean = GsonUtil.getGson().fromJson(response.body().string(), RepliesBean.class);
                if (bean.isState()) {
                    if (getView() != null) {
                        Message message = Message.obtain();
                        message.what = isRefresh ? getView().refreshWhat : getView().loadMoreWhat;
                        message.obj = bean.getItems();
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * 点赞/取消点赞评论：the caller reads the answer.
     */
    public void praise(int replyId, int uid, Callback callback) {
        getModel().praise(replyId, uid, callback);
    }

    /**
     * 举报评论的作者：reason is the label the user picked.
     */
    public void report(int targetId, int uid, String reason) {
        getModel().reportReply(targetId, uid, reason, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (bean.isState()) {
                    showMessage("举报成功");
                    if (getView() != null && getView().jubaoDialog != null && getView().jubaoDialog.isShowing()) {
                        getView().jubaoDialog.dismiss();
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }
}
