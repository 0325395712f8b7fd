/*
 * Backs a user profile screen: it asks FeedApi for one user's follow stats and for pages of that
 * user's published items, parses the JSON with Gson, and reports back by posting Message objects
 * to the activity's Handler. Each callback checks getView() for null before touching the activity,
 * because a response can arrive after the view is gone. Message 93 is posted on each failure
 * branch, and the stats request also posts it before parsing. Data goes out as what=1 for stats,
 * 91 for a refreshed page and 92 for the next page. Following or unfollowing goes straight to the
 * model with the caller's own callback.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ConcernDetailBean;
import com.fenvenix.howmuch.Bean.Mine.MyPublishBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Common.api.FeedApi;

import java.io.IOException;

public class UserInfoPresenter extends BasePresenter<UserInfoActivity,FeedApi>{

    public UserInfoPresenter(UserInfoActivity activity, FeedApi model) {
        super(activity, model);
    }

    /**
     * The logged-in id from MyApp is passed first and the profile's uid second. Both failure hooks
     * call super first and then post 93.
     */
    public void loadDetail(int uid) {
        getModel().loadConcernStats(MyApp.get_id(),
                uid, new RequestCallback() {
                    @Override
                    public void onRequestFailed() {
                        super.onRequestFailed();
                        if (getView() != null) getView().getHandler().sendEmptyMessage(93);
                    }

                    @Override
                    public void onResponseFailed() {
                        super.onResponseFailed();
                        if (getView() != null) getView().getHandler().sendEmptyMessage(93);
                    }

                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        if (getView()!=null) {
                            getView().getHandler().sendEmptyMessage(93);
                            // The body is read once as a string. The TypeToken keeps the generic
                            // ConcernDetailBean type, so info.getObj() comes back as that bean.
                            // Because 93 was already sent above, the view gets it whether or not
                            // state is true.
                            ComResultObjBean<ConcernDetailBean> info = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<ConcernDetailBean>>() {
                            }.getType());
                            if (info.isState()) {
                                Message msg = obtainMessage();
                                // Checked again because the view can detach between the outer
                                // check and this point.
                                if (getView()!=null) {
                                    msg.what = 1;
                                    msg.obj = info.getObj();
                                    getView().getHandler().sendMessage(msg);
                                }
                            } else {
                                showMessage(info.getMsg());
                            }
                        }
                    }
                }
        );
    }

    /**
     * There is no parsing and no view message here; the caller's Callback receives the raw OkHttp
     * result.
     */
    public void toggleConcern(int uid, int targetUid, Callback callback) {
        getModel().toggleConcern(uid, targetUid, callback);
    }


    /**
     * 获取发布列表
     *
     * @param isRefresh 是否为刷新数据
     */
    public void loadPublishList(final boolean isRefresh, int uid) {
        // isRefresh is passed to the model and also picks the reply code: a refresh (true) posts
        // the items as what=91, while a load-more (false) posts them as what=92. Only the
        // successful, state-true branch skips 93.
        getModel().fetchNextPage(uid, isRefresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView()!=null){
                    showNetworkError();
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        MyPublishBean info = GsonUtil.getGson().fromJson(response.body().string(), MyPublishBean.class);
                        if (info.isState()) {
                            Message msg = Message.obtain();
                            msg.obj = info.getItems();
                            if (isRefresh) {
                                msg.what = 91;
                            } else {
                                msg.what = 92;
                            }
                            if (getView() != null) getView().getHandler().sendMessage(msg);
                        } else {
                            showMessage(info.getMsg());
                            getView().getHandler().sendEmptyMessage(93);
                        }
                    } else {
                        // The body is never read on this branch, so the response is closed here to
                        // release it.
                        response.close();
                        showServerError();
                        getView().getHandler().sendEmptyMessage(93);
                    }
                }
            }
        });
    }
}
