/*
 * Handles replies to the private-notice fetch. On success it parses a NotifiesBean and passes it,
 * with the refresh flag, to the fragment's showNotifies. On a request or response failure it runs
 * the inherited handling first, then calls finishLoading. Each path touches the fragment only
 * while it is still attached.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.PrivateFragment;
import com.fenvenix.howmuch.Pro.Message.model.PrivateMessageApi;

import java.io.IOException;

class PrivateCallback extends BasePresenter<PrivateFragment, PrivateMessageApi>.RequestCallback {
    final PrivatePresenter presenter;
    /**
     * This is the same flag that told the model to reset or advance the page, so the fragment
     * receives it unchanged with the data.
     */
    final boolean refresh;

    PrivateCallback(PrivatePresenter presenter, boolean refresh) {
        presenter.super();
        this.presenter = presenter;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String result = response.body().string();
        NotifiesBean bean = GsonUtil.getGson().fromJson(result, NotifiesBean.class);
        // The body is read and parsed before this check, so the parse runs even when the result is
        // dropped.
        if (presenter.getView() == null) {
            return;
        }
        presenter.getView().showNotifies(bean, refresh);
    }

    @Override
    public void onRequestFailed() {
        // The inherited failure handling runs first, then the fragment's loading state is ended.
        super.onRequestFailed();
        if (presenter.getView() == null) {
            return;
        }
        presenter.getView().finishLoading();
    }

    @Override
    public void onResponseFailed() {
        super.onResponseFailed();
        if (presenter.getView() == null) {
            return;
        }
        presenter.getView().finishLoading();
    }
}
