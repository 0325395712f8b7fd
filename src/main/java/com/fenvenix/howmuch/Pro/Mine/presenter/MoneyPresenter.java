/*
 * Loads a user's rewards through RewardApi and reports to MoneyActivity only through messages on
 * its Handler. what 1 carries a refreshed item list, what 2 a list from a non-refresh load, and
 * what 3 signals failure. The callback parses MoneyBean and picks the code from isRefresh and the
 * body's state.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Mine.MoneyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MoneyActivity;
import com.fenvenix.howmuch.Pro.Mine.api.RewardApi;

import java.io.IOException;

public class MoneyPresenter extends BasePresenter<MoneyActivity, RewardApi>{
    public MoneyPresenter(MoneyActivity view, RewardApi model) {
        super(view, model);
    }

    public void loadMoney(int uid, final boolean isRefresh){
        getModel().loadRewards( uid, 1,isRefresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When no view is attached, both the failure message and onNetworkError are
                // skipped.
                if(getView()!=null){
                    // 3: load failed
                    getView().getHandler().sendEmptyMessage(3);
                    onNetworkError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(getView()!=null){
                    // A response whose isSuccessful() is false and a body whose state is false both end in
                    // code 3.
                    if(response.isSuccessful()){
                        MoneyBean moneyBean = GsonUtil.getGson().fromJson(response.body().string(), MoneyBean.class);
                        if(moneyBean.isState()){
                            // Message.obtain() takes a Message from the shared pool rather than
                            // allocating a new one.
                            Message message = Message.obtain();
                            // For example, isRefresh=false gives what=2, with getItems() as obj.
                            if(isRefresh){
                                message.what = 1;
                            }else{
                                message.what = 2;
                            }
                            message.obj = moneyBean.getItems();
                            // Checked again because parsing may outlast the activity.
                            if(getView()!=null){
                                getView().getHandler().sendMessage(message);
                            }
                        }else{
                            if(getView()!=null){
                                getView().getHandler().sendEmptyMessage(3);
                            }
                        }
                    }else{
                        // Closed here because the body is not read on this path.
                        response.close();
                        onServerError();
                        getView().getHandler().sendEmptyMessage(3);
                    }
                }
            }
        });
    }
}
