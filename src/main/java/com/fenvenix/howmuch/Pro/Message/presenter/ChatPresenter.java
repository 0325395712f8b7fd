/*
 * Links the chat activity to ChatMessageApi. sendChat posts a message and reports the outcome to
 * the activity's handler as messageSent or messageFailed. loadChats fetches a page of history and
 * hands the reply to a new ChatsCallback. Both reply paths of sendChat set the view's canSend back
 * to true whenever the view is still attached, so the screen can send again after any outcome.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Home.PrivateBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.SendMessageActivity;
import com.fenvenix.howmuch.Pro.Message.model.ChatMessageApi;

import java.io.IOException;

public class ChatPresenter extends BasePresenter<SendMessageActivity, ChatMessageApi> {
    public ChatPresenter(SendMessageActivity view, ChatMessageApi model) {
        super(view, model);
    }

    public void sendChat(String userid, String friend, String msg) {
        getModel().sendMessage(userid, friend, msg, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // This runs before the view check, so the error is shown even when the view is
                // gone.
                showNetworkError();
                if (getView() == null) {
                    return;
                }
                // This re-enables sending before the handler is told that the send failed.
                getView().canSend = true;
                // messageFailed is sent on every failed path. messageSent is sent only after a reply
                // whose state is true.
                getView().getHandler().sendEmptyMessage(getView().messageFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    return;
                }
                getView().canSend = true;
                if (response.isSuccessful()) {
                    // string() reads and consumes the body, so it can be read only once.
                    String result = response.body().string();
                    PrivateBean bean = GsonUtil.getGson().fromJson(result, PrivateBean.class);
                    if (bean.isState()) {
                        if (getView() == null) {
                            return;
                        }
                        // The keyboard is hidden only on a confirmed send.
                        if (KeyboardUtils.isKeyboardShown(getView())) {
                            KeyboardUtils.hideKeyboard(getView());
                        }
                        getView().getHandler().sendEmptyMessage(getView().messageSent);
                    } else {
                        // A reply whose state is false shows the server's own message and counts
                        // as a failure.
                        showMessage(bean.getMsg());
                        getView().getHandler().sendEmptyMessage(getView().messageFailed);
                    }
                } else {
                    showServerError();
                    getView().getHandler().sendEmptyMessage(getView().messageFailed);
                }
            }
        });
    }

    public void loadChats(String userId, String toId, boolean refresh) {
        // Each load gets a new callback tied to this presenter. The refresh flag goes to the
        // model, which decides whether the page resets to 1 or advances.
        getModel().fetchChats(userId, toId, refresh, new ChatsCallback(this));
    }
}
