/*
 * Handles the outcome of ReplyPresenter.submitReply. A failed call dismisses progress, and a
 * successful HTTP reply is parsed as ReplyBean. A true state hands the payload on by message,
 * while a false state shows the server text and dismisses progress.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Home.ReplyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailPinglunActivity;
import com.fenvenix.howmuch.Pro.Home.model.UserInfoRequest;

import java.io.IOException;

/**
 * Parses the reply submit response and passes obj to DetailPinglunActivity's Handler under
 * replyFlag.
 */
class ReplyCallback extends BasePresenter<DetailPinglunActivity, UserInfoRequest>.RequestCallback {

    final ReplyPresenter presenter;

    ReplyCallback(ReplyPresenter presenter) {
        // RequestCallback is an inner class of BasePresenter, so it must be tied to this presenter
        // instance with presenter.super().
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // Progress is dismissed as soon as the call fails.
        if (presenter.getView() != null){
            presenter.getView().dismissProgress();
        }
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String json = response.body().string();
        ReplyBean bean = GsonUtil.getGson().fromJson(json , ReplyBean.class);
        if (bean.isState()){
            Message msg = Message.obtain();
            // With no view the message is not sent, and progress is not dismissed on this success
            // path either.
            if (presenter.getView() != null){
                msg.what = presenter.getView().replyFlag;
                msg.obj = bean.getObj();
                presenter.getView().getHandler().sendMessage(msg);
            }
        }else {
            // showMessage runs before the view check, so it is called even when the view is gone.
            presenter.showMessage(bean.getMsg());
            if (presenter.getView() != null){
                presenter.getView().dismissProgress();
            }
        }
    }
}
