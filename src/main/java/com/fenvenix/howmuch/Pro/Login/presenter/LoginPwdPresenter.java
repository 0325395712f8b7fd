/*
 * Logs in with account and password through ThirdPartyApi. On success it passes the returned user
 * info to UserInfoDetailBean.storeUserInfo and sets shouldLogin true in the default prefs before
 * notifying LoginPwdActivity. It uses a plain OkHttp Callback, so it handles transport failure,
 * HTTP status and closing the body itself. Each outcome with a view present ends in
 * loginSuccessCode or loginFailedCode.
 */
package com.fenvenix.howmuch.Pro.Login.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultUserinfoBean;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Login.View.LoginPwdActivity;
import com.fenvenix.howmuch.Pro.Login.api.ThirdPartyApi;

import java.io.IOException;

public class LoginPwdPresenter extends BasePresenter<LoginPwdActivity, ThirdPartyApi> {
    public LoginPwdPresenter(LoginPwdActivity loginPwdActivity, ThirdPartyApi thirdPartyApi) {
        super(loginPwdActivity, thirdPartyApi);
    }

    public void login(String account, String password) {
        getModel().loginWithPassword(account, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showNetworkError();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(getView().loginFailedCode);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no view nothing is reported, but the body is still closed so the connection
                // is released.
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        ComResultUserinfoBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(response.body().string(), (new TypeToken<ComResultUserinfoBean<UserInfoDetailBean>>() {
                        }).getType());
                        if (resultBean.isState()) {
                            // storeUserInfo and the shouldLogin flag both finish before
                            // loginSuccessCode is sent, so the view handles the message after they
                            // are done.
                            UserInfoDetailBean.storeUserInfo(getView(), resultBean.getUserInfo());
                            PrefsUtil.getDefaultEditor(getView())
                                    .putBoolean("shouldLogin", true)
                                    .commit();
                            if (getView() != null) {
                                getView().getHandler().sendEmptyMessage(getView().loginSuccessCode);
                            }
                        } else {
                            showMessage(resultBean.getMsg());
                            getView().getHandler().sendEmptyMessage(getView().loginFailedCode);
                        }
                    } else {//服务器错误
                        // A non-2xx status is treated like a network error, and the unread body is
                        // closed before loginFailedCode is reported.
                        showNetworkError();
                        response.body().close();
                        getView().getHandler().sendEmptyMessage(getView().loginFailedCode);
                    }
                } else {
                    response.body().close();
                }
            }
        });
    }
}
