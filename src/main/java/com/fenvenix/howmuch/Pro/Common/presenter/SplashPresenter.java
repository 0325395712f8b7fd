package com.fenvenix.howmuch.Pro.Common.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultUserinfoBean;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.SplashActivity;
import com.fenvenix.howmuch.Pro.Common.api.ProductApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Presenter that loads the user detail for SplashActivity at startup.
 */
public class SplashPresenter extends BasePresenter<SplashActivity, ProductApi> {
    public SplashPresenter(SplashActivity view, ProductApi model) {
        super(view, model);
    }

    public void requestUserInfo(String mobile) {
        getModel().loadUserInfo(mobile, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    // The view's requestUserInfo runs on a failed call, on an unsuccessful reply and on a
                    // false state. One request can therefore trigger it several times, and the
                    // view has to tolerate repeated calls.
                    getView().requestUserInfo();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    // A NullPointerException thrown by the view here is swallowed, so an unsuccessful reply
                    // never fails on it.
                    try {
                        getView().requestUserInfo();
                    }catch (NullPointerException e){}
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = GsonUtil.getGson();
                ComResultUserinfoBean<UserInfoDetailBean> userInfoBean = gson.fromJson(json,
                        new TypeToken<ComResultUserinfoBean<UserInfoDetailBean>>(){}.getType());
                // Only when state is true does the view get the user info part of the bean.
                if (userInfoBean.isState()) {
                    if (getView() != null) {
                        getView().onUserInfoLoaded(userInfoBean.getUserInfo());
                    }

                }else{
                    if (getView() != null) {
                        getView().requestUserInfo();
                    }
                }
            }
        });
    }
}
