/*
 * Drives the notice fragment. loadReplies pages notices of type "ReplyNotifyReplyArticle" for the
 * signed-in user and handles the raw OkHttp callback itself. It shows the parsed notices, or shows
 * a network or server error and ends loading. deleteMessage removes one notice by id, and
 * ReplyDeleteCallback then triggers a refresh of the list.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.NoticeFragment;
import com.fenvenix.howmuch.Pro.Message.model.SummaryMessageApi;

import java.io.IOException;

public class ReplyPresenter extends BasePresenter<NoticeFragment, SummaryMessageApi> {
    public ReplyPresenter(NoticeFragment view, SummaryMessageApi model) {
        super(view, model);
    }

    public void loadReplies(boolean refresh) {
        getModel().fetchMessages("ReplyNotifyReplyArticle", MyApp.get_id(), refresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // Unlike ChatPresenter, the network error here is shown only while the view is
                // attached.
                if (getView() == null) {
                    return;
                }
                showNetworkError();
                getView().finishLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    NotifiesBean bean = GsonUtil.getGson().fromJson(result, NotifiesBean.class);
                    // A second check is needed because the view can detach while the body is being
                    // read and parsed.
                    if (getView() == null) {
                        return;
                    }
                    // The flag captured from loadReplies tells showNotifies whether this page came
                    // from a refresh.
                    getView().showNotifies(bean, refresh);
                } else {
                    // The unread body of a failed response is closed so OkHttp can release its
                    // connection.
                    response.close();
                    showServerError();
                    getView().finishLoading();
                }
            }
        });
    }

    public void deleteMessage(int messageId) {
        // The signed-in user's id from MyApp goes into the delete URL along with the notice id.
        getModel().deleteNotice(MyApp.get_id(), messageId, new ReplyDeleteCallback(this));
    }
}
