/*
 * Loads replies, forwards praise and sends reports for PinglunListActivity. loadReplies parses a
 * RepliesBean and, when its state is true, posts the items to the view's Handler, so the list is
 * updated on that handler's thread and not on the network callback thread. A false state shows the
 * server's msg and posts nothing. praise hands the caller's Callback straight to ReplyRequest, so
 * the caller handles that response. report parses a ChangePwdBean and, on success, shows a
 * confirmation and closes jubaoDialog.
 */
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
     * isRefresh picks the handler code: 3 to refresh, 2 to load more. The view's handler must
     * use the same codes.
     */
    public void loadReplies(int referId,int uid, boolean isRefresh){
        getModel().loadReplies(referId, uid, isRefresh, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                RepliesBean bean = GsonUtil.getGson().fromJson(response.body().string(), RepliesBean.class);
                if (bean.isState()){
                    if (isRefresh){
                        // Message.obtain takes a message from the pool; the list itself rides in
                        // obj.
                        Message message = Message.obtain();
                        if (getView() != null){
                            // 刷新
                            message.what = getView().refreshWhat;
                            // The handler receives whatever getItems returns, without copying it
                            // here.
                            message.obj = bean.getItems();
                            getView().getHandler().sendMessage(message);
                        }
                    } else {
                        Message message = Message.obtain();
                        if (getView() != null){
                            // 加载更多
                            message.what = getView().loadMoreWhat;
                            message.obj = bean.getItems();
                            getView().getHandler().sendMessage(message);
                        }
                    }
                } else {
                    // With a false state the list is left as it is and only the server message
                    // appears.
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    public void praise(int replyId, int uid, Callback callback){
        // No parsing or view handling happens here; the supplied callback receives the raw
        // response.
        getModel().praise(replyId,uid,callback);
    }

    public void report(int targetId, int uid, String reason){
        getModel().reportReply(targetId, uid, reason, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (bean.isState()){
                    showMessage("举报成功");
                    // The conditions short-circuit in order, so a missing view, a missing dialog
                    // or a dialog already closed skips dismiss.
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
