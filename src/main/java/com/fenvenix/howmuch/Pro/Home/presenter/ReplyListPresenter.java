package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Home.RepliesBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.PinglunListActivity;
import com.fenvenix.howmuch.Pro.Home.model.ReplyRequest;

import java.io.IOException;

public class ReplyListPresenter extends BasePresenter<PinglunListActivity, ReplyRequest> {
    public ReplyListPresenter(PinglunListActivity baseview, ReplyRequest basemodel) {
        super(baseview, basemodel);
    }

    /**
     * requestMore picks the handler code: 3 to load more, 2 to refresh. The view's handler must
     * use the same codes.
     */
    public void loadReplies(int page,int perPage, boolean requestMore){
        getModel().loadReplies(page, perPage, requestMore, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                RepliesBean bean = GsonUtil.getGson().fromJson(response.body().string(), RepliesBean.class);
                // When state is false, only the server message is shown and the handler gets
                // nothing.
                if (bean.isState()){
                    if (requestMore){
                        // The message is obtained before the view check; if the view is gone it is
                        // never sent.
                        Message message = Message.obtain();
                        if (getView() != null){
                            // 加载更多
                            message.what = 3;
                            message.obj = bean.getItems();
                            getView().getHandler().sendMessage(message);
                        }
                    } else {
                        Message message = Message.obtain();
                        if (getView() != null){
                            // 刷新
                            message.what = 2;
                            message.obj = bean.getItems();
                            getView().getHandler().sendMessage(message);
                        }
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * Passes the caller's callback straight through with no parsing or view handling.
     */
    public void requestReplies(int userID, int perPage, Callback callback){
        getModel().loadRecent(userID,perPage,callback);
    }

    public void report(int replyID, int originID, String reason){
        getModel().submitReply(replyID, originID, reason, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The report response is read with ChangePwdBean, which is used only for its state
                // and message.
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (bean.isState()){
                    showMessage("举报成功");
                    // The report dialog is dismissed only if it exists and is still showing.
                    if (getView() != null && getView().jubaoDialog != null && getView().jubaoDialog.isShowing()){
                        getView().jubaoDialog.dismiss();
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }
}
