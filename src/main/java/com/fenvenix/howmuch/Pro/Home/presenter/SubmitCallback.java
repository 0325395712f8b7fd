/*
 * Receives the result of ApprasalPresenter.submitAppraisal. A failed call tells the view the
 * request is done and dismisses progress. A successful HTTP reply is parsed through
 * SubmitResultType into ComResultObjBean<UserReplyBean> and handed to onAppraisalResult.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Call;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.ApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.model.MineRequest;

import java.io.IOException;

class SubmitCallback extends BasePresenter<ApprasalActivity, MineRequest>.RequestCallback {

    final ApprasalPresenter presenter;

    SubmitCallback(ApprasalPresenter presenter) {
        // The qualified super call ties the inner RequestCallback to this presenter.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // The view is told the request is done and progress is dismissed when the call fails, not on
        // the response.
        if (presenter.getView() != null){
            presenter.getView().onRequestDone();
            presenter.getView().dismissProgress();
        }
    }

    @Override
    public void onResponseFailed() {
        // Adds nothing to the base handling, so the view gets no call from here.
        super.onResponseFailed();
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String json = response.body().string();
        ComResultObjBean<UserReplyBean> bean = GsonUtil.getGson().fromJson(json , new SubmitResultType(this).getType());
        // The bean's state is not checked here, so onAppraisalResult receives it as parsed.
        if (presenter.getView() != null){
            presenter.getView().onAppraisalResult(bean);
        }
    }
}
