package com.fenvenix.howmuch.Pro.Login.presenter;

import c.ab;
import c.e;
import c.f;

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
        getModel().bindAccount(account, password, new f() {
            @Override
            public void a(e call, IOException e) {
                showLoading();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(2);
                }
            }

            @Override
            public void a(e call, ab response) throws IOException {
                if (getView() != null) {
                    if (response.c()) {
                        ComResultUserinfoBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(response.f().f(), (new TypeToken<ComResultUserinfoBean<UserInfoDetailBean>>() {
                        }).getType());
                        if (resultBean.isState()) {
                            UserInfoDetailBean.storeUserInfo(getView(), resultBean.getUserInfo());
                            PrefsUtil.getDefaultEditor(getView())
                                    .putBoolean("shouldLogin", true)
                                    .commit();
                            if (getView() != null) {
                                getView().getHandler().sendEmptyMessage(1);
                            }
                        } else {
                            showMessage(resultBean.getMsg());
                            getView().getHandler().sendEmptyMessage(2);
                        }
                    } else {//服务器错误
                        showLoading();
                        getView().getHandler().sendEmptyMessage(2);
                    }
                }
            }
        });
    }
}
