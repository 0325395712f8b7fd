/*
 * Loads the current user's scores through ProductApi and reports to MyScoreActivity only through
 * messages on its Handler. what 1 carries a refreshed item list, what 2 a list from a non-refresh
 * load, and what 3 a failure. The RequestCallback's onSuccess parses MyScoreBean and picks the
 * code from isRefresh and the body's state.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Mine.MyScoreBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyScoreActivity;
import com.fenvenix.howmuch.Pro.Mine.api.ProductApi;

import java.io.IOException;

public class ScorePresenter extends BasePresenter<MyScoreActivity, ProductApi> {
    public ScorePresenter(MyScoreActivity view, ProductApi model) {
        super(view, model);
    }

    public void loadScore(final boolean isRefresh){
        // isRefresh comes before the user id in loadScores; the id comes from MyApp.get_id().
        getModel().loadScores(isRefresh, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // The inherited handling runs first; the failure code and onNetworkError follow
                // only when a view is attached.
                super.onRequestFailed();
                if(getView()!=null){
                    // 3: load failed
                    getView().getHandler().sendEmptyMessage(3);
                    onNetworkError();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                if(getView()!=null){
                    // response.isSuccessful() is checked here as well. When it is false, onServerError runs
                    // and code 3 is sent.
                    if(response.isSuccessful()){
                        MyScoreBean myScoreBean = GsonUtil.getGson().fromJson(response.body().string(), MyScoreBean.class);
                        if(myScoreBean.isState()){
                            // Message.obtain() takes a pooled Message instead of allocating a new
                            // one.
                            Message message = Message.obtain();
                            // For example, isRefresh=true sends what=1 with getItems() as obj.
                            if(isRefresh){
                                message.what = 1;
                            }else{
                                message.what = 2;
                            }
                            message.obj = myScoreBean.getItems();
                            // Rechecked because parsing may outlast the activity.
                            if(getView()!=null){
                                getView().getHandler().sendMessage(message);
                            }
                        }else{
                            if(getView()!=null){
                                getView().getHandler().sendEmptyMessage(3);
                            }
                        }
                    }else{
                        onServerError();
                        getView().getHandler().sendEmptyMessage(3);
                    }
                }
            }

        });
    }
}
