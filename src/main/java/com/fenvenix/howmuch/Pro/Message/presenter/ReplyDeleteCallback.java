/*
 * Handles the reply to deleting a notice. It parses a ComResultObjBean<String> through
 * ComResultStringToken. On a true state it asks NoticeFragment to refresh its notices. Otherwise
 * it shows a fixed prompt saying the delete failed and to retry.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.NoticeFragment;
import com.fenvenix.howmuch.Pro.Message.model.SummaryMessageApi;

import java.io.IOException;

class ReplyDeleteCallback extends BasePresenter<NoticeFragment, SummaryMessageApi>.RequestCallback {
    final ReplyPresenter presenter;

    ReplyDeleteCallback(ReplyPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String result = response.body().string();
        // A raw class literal would lose the String type argument. The token's getType supplies
        // the full parameterized type to Gson.
        ComResultObjBean<String> bean = GsonUtil.getGson().fromJson(result, new ComResultStringToken(this).getType());
        if (bean.isState()) {
            if (presenter.getView() == null) {
                return;
            }
            presenter.getView().refreshNotices();
        } else {
            presenter.showMessage("删除失败，请重试");
        }
    }
}
