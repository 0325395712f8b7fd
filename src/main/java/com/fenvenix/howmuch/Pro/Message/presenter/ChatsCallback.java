/*
 * Handles a successful chat-history reply. It parses the body into a ChatsBean. When the state is
 * true, it posts the bean to the activity's handler as messageLoad. Otherwise it shows the
 * server's message. Failure callbacks come unchanged from RequestCallback.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Message.ChatsBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.SendMessageActivity;
import com.fenvenix.howmuch.Pro.Message.model.ChatMessageApi;

import java.io.IOException;

class ChatsCallback extends BasePresenter<SendMessageActivity, ChatMessageApi>.RequestCallback {
    final ChatPresenter presenter;

    ChatsCallback(ChatPresenter presenter) {
        // The qualified super call binds this inner RequestCallback to the given presenter
        // instance, so inherited handling acts on that presenter.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Call call, Response response) throws IOException {
        String res = response.body().string();
        ChatsBean bean = GsonUtil.getGson().fromJson(res, ChatsBean.class);
        if (bean.isState()) {
            // The message is obtained before the view check. If the view is gone, it is simply
            // never sent.
            Message msg = Message.obtain();
            if (presenter.getView() == null) {
                return;
            }
            // messageLoad carries the parsed ChatsBean in obj for the activity's handler.
            msg.what = presenter.getView().messageLoad;
            msg.obj = bean;
            presenter.getView().getHandler().sendMessage(msg);
        } else {
            presenter.showMessage(bean.getMsg());
        }
    }
}
