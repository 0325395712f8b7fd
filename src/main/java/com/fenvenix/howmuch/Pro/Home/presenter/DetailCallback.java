package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Call;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.ApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.model.MineRequest;

import java.io.IOException;

/**
 * Delivers the unrecognized-appraisal result to ApprasalActivity.onPublishResult. It is built with
 * presenter.super() for the inner RequestCallback.
 */
class DetailCallback extends BasePresenter<ApprasalActivity, MineRequest>.RequestCallback {

    final ApprasalPresenter presenter;

    DetailCallback(ApprasalPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onRequestFailed() {
        super.onRequestFailed();
        // Loading is hidden on a failed call and again on an unsuccessful reply.
        presenter.getView().hideLoading();
    }

    @Override
    public void onResponseFailed() {
        super.onResponseFailed();
        presenter.getView().hideLoading();
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String json = response.body().string();
        // The payload is read as ComResultObjBean<String>, so obj stays a string.
        ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(json , new DetailResultType(this).getType());
        if (presenter.getView() != null){
            presenter.getView().onPublishResult(bean);
        }
    }
}
