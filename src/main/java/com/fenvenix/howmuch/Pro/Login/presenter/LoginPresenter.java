/*
 * Runs the code-based and third-party login flows for LoginActivity. requestCode and login call
 * LoginApi with account and code, and loginThirdParty with the ThirdLoginBean's uid. Each reply is
 * parsed with Gson and turned into a Handler message for the view. The view's loginSuccessCode and
 * bindPhoneCode fields decide which message its handler receives, and msg.obj carries either a
 * user object or the ThirdLoginBean.
 */
package com.fenvenix.howmuch.Pro.Login.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.ComResultUserinfoBean;
import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Bean.MobileCodeResponseBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.Pro.Login.api.LoginApi;

import java.io.IOException;

public class LoginPresenter extends BasePresenter<LoginActivity, LoginApi> {
    public LoginPresenter(LoginActivity loginActivity, LoginApi loginApi) {
        super(loginActivity, loginApi);
    }

    public void requestCode(String account) {
        getModel().sendMobileCode(account, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed on every response; a
                // non-2xx status is then dropped without notice.
                String resStr = response.body().string();
                if (response.isSuccessful()) {
                    MobileCodeResponseBean responseBean = GsonUtil.getGson().fromJson(resStr, MobileCodeResponseBean.class);
                    // As in AccountPresenter, only a false state surfaces, as message 102 carrying
                    // the server msg.
                    if (!responseBean.isState()) {
                        Message msg = new Message();
                        if (getView() != null) {
                            msg.what = 102;
                            msg.obj = responseBean.getMsg();
                            getView().getHandler().sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    public void login(String account, String code) {
        getModel().loginWithCode(account, code, new RequestCallback() {
            // Failures keep the base handling and then send 93.
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // 93 goes out before parsing, so the view gets it whatever state the reply holds.
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
                String resStr = response.body().string();
                ComResultObjBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(resStr, (new TypeToken<ComResultObjBean<UserInfoDetailBean>>() {
                }).getType());
                // A true state gives the view the user object from getObj() under
                // loginSuccessCode; a false state only shows the server msg.
                if (resultBean.isState()) {
                    Message msg = obtainMessage();
                    if (getView() != null) {
                        msg.what = getView().loginSuccessCode;
                        msg.obj = resultBean.getObj();
                        getView().getHandler().sendMessage(msg);
                    }
                } else {
                    showMessage(resultBean.getMsg());
                }
            }
        });
    }

    /**
     * bean is final so the anonymous callback can capture it for the bind-phone branch.
     */
    public void loginThirdParty(final ThirdLoginBean bean) {
        getModel().loginWithThirdParty(bean.getType(), bean.getUid(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                ComResultUserinfoBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(resStr, (new TypeToken<ComResultUserinfoBean<UserInfoDetailBean>>() {
                }).getType());
                // Here the user comes from getUserInfo(), because this reply is a
                // ComResultUserinfoBean rather than the ComResultObjBean of code login.
                if (resultBean.isState()) {
                    Message msg = Message.obtain();
                    if (getView() != null) {
                        msg.what = getView().loginSuccessCode;
                        msg.obj = resultBean.getUserInfo();
                        getView().getHandler().sendMessage(msg);
                    }
                } else {
                    // A false state is not shown as an error: the original ThirdLoginBean goes to
                    // the view under bindPhoneCode, so the view gets back the third-party profile
                    // it started with.
                    Message msg = Message.obtain();
                    if (getView() != null) {
                        msg.what = getView().bindPhoneCode;
                        msg.obj = bean;
                        getView().getHandler().sendMessage(msg);
                    }
                }
            }
        });
    }
}
