package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import com.fenvenix.howmuch.Bean.Home.ReplyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailReplyActivity;
import com.fenvenix.howmuch.Pro.Home.model.UserInfoRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 回复评论（DetailReplyActivity）：posts a comment on an appraisal, answering user toId when given.
 */
public class DetailReplyPresenter extends BasePresenter<DetailReplyActivity, UserInfoRequest> {
    public DetailReplyPresenter(DetailReplyActivity view, UserInfoRequest model) {
        super(view, model);
    }

    /**
     * The posted comment comes back to the view under replyFlag.
     */
    public void reply(String referId, String content, String uid, String toId) {
        FormBody.Builder params = new FormBody.Builder();
        if (referId != null) {
            params.add("referID", referId);
        }
        params.add("contents", content);
        params.add("uid", uid);
        if (toId != null) {
            params.add("at", toId);
        }
        params.add("style", "0");
        getModel().submitReply(params.build(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ReplyBean bean = GsonUtil.getGson().fromJson(response.body().string(), ReplyBean.class);
                if (bean.isState()) {
                    if (getView() != null) {
                        Message msg = Message.obtain();
                        msg.what = getView().replyFlag;
                        msg.obj = bean.getObj();
                        getView().getHandler().sendMessage(msg);
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }
}
