/*
 * Handles replies to the reward-notice fetch. Success parses a NotifiesBean and passes it to the
 * fragment's showRewards. A request or response failure runs the inherited handling, then ends the
 * fragment's loading. The fragment is touched only while it is attached.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.RewardFragment;
import com.fenvenix.howmuch.Pro.Message.model.RewardMessageApi;

import java.io.IOException;

class RewardCallback extends BasePresenter<RewardFragment, RewardMessageApi>.RequestCallback {
    final RewardPresenter presenter;
    /**
     * The flag is kept from loadRewards so showRewards learns whether the page came from a
     * refresh.
     */
    final boolean refresh;

    RewardCallback(RewardPresenter presenter, boolean refresh) {
        presenter.super();
        this.presenter = presenter;
        this.refresh = refresh;
    }

    @Override
    public void onRequestFailed() {
        // The inherited failure handling runs before the fragment stops loading.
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

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String result = response.body().string();
        NotifiesBean bean = GsonUtil.getGson().fromJson(result, NotifiesBean.class);
        if (presenter.getView() == null) {
            return;
        }
        // Unlike showNotifies, showRewards takes the refresh flag first and the bean second.
        presenter.getView().showRewards(refresh, bean);
    }
}
