/*
 * Fetches the judged-order list for the logged-in user through PagedOrderApi and reports it to
 * JudgeResultFragment as Handler messages. The presenter keeps no page state; isLoad is passed to
 * the model and also picks the message code, 91 for a first load and 92 otherwise, with the list
 * of WaitJudgeBean in obj.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.os.Message;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.WaitJudgeBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.JudgeResultFragment;
import com.fenvenix.howmuch.Pro.Mine.api.PagedOrderApi;

import java.io.IOException;
import java.util.List;

public class JudgeResultPresenter extends BasePresenter<JudgeResultFragment, PagedOrderApi> {
    public JudgeResultPresenter(JudgeResultFragment view, PagedOrderApi model) {
        super(view, model);
    }

    /**
     * 加载列表/刷新列表
     *
     * @param isLoad 是否是第一次加载
     */
    public void loadJudgeList(final boolean isLoad) {
        // The user id comes from MyApp.get_id(), not from a parameter, so it is whoever is logged
        // in when the call is made.
        getModel().loadJudgedList(isLoad, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // Code 93 is sent on a failed call, on an unsuccessful reply, and when the result state is
                // false. The handler must therefore accept it several times for one request.
                if (getView() != null) getView().getHandler().sendEmptyMessage(93);
            }

            /**
             * 成功后处理响应的内容
             */
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultItemsBean<List<WaitJudgeBean>> items = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<WaitJudgeBean>>>() {
                        }.getType());
                // A reply that parses but has state false is reported as 93, the same as a network
                // failure.
                if (items.isState()) {
                    Message message = obtainMessage();
                    // Example: loadJudgeList(true) posts what 91 and loadJudgeList(false) posts
                    // what 92, both with the same item list in obj.
                    if (isLoad) message.what = 91;
                    else message.what = 92;
                    message.obj = items.getItems();
                    // If the view is gone the message is dropped.
                    if (getView() != null) getView().getHandler().sendMessage(message);
                } else {
                    if (getView() != null) getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onResponseFailed() {
                if (getView() != null) getView().getHandler().sendEmptyMessage(93);
            }
        });
    }
}
