/*
 * Drives the password-change and registration screen. Each method calls one AccountApi request
 * and, in an anonymous RequestCallback, parses the JSON reply with Gson and reports to the
 * PwdActivity through its Handler and showMessage. In changePassword, registerThirdParty and
 * register, every outcome sends empty message 93 to the view's handler. A true state also closes
 * the activity with finish().
 */
package com.fenvenix.howmuch.Pro.Login.presenter;

import android.os.Message;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.ComResultUserinfoBean;
import com.fenvenix.howmuch.Bean.Common.ThirdLoginBean;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Bean.MobileCodeResponseBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Login.View.PwdActivity;
import com.fenvenix.howmuch.Pro.Login.api.AccountApi;

import java.io.IOException;

public class AccountPresenter extends BasePresenter<PwdActivity, AccountApi> {
    public AccountPresenter(PwdActivity pwdActivity, AccountApi accountApi) {
        super(pwdActivity, accountApi);
    }

    /**
     * 执行获取验证码
     */
    public void requestCode(String account) {
        // Only a false state is reported, as message 102 carrying the server msg; this callback
        // does not override the failure hooks, so they keep the base handling.
        getModel().sendMobileCode(account, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                MobileCodeResponseBean responseBean = GsonUtil.getGson().fromJson(response.body().string(), MobileCodeResponseBean.class);
                if (!responseBean.isState()) {
                    Message msg = obtainMessage();
                    if (getView() != null) {
                        msg.what = 102;
                        msg.obj = responseBean.getMsg();
                        getView().getHandler().sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * 修改密码
     */
    public void changePassword(String account, String pwd, String code) {
        getModel().changePassword(account, pwd, code, new RequestCallback() {

            // Both failure hooks keep the base handling via super and then send 93, the same
            // signal the success path sends.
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
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                // A true state shows the success text, sends 93 and finishes the activity; a false
                // state shows the server msg and sends 93 but leaves the screen open.
                if (bean.isState()) {
                    showMessage("修改成功");
                    getView().getHandler().sendEmptyMessage(93);
                    getView().finish();
                } else {
                    showMessage(bean.getMsg());
                    getView().getHandler().sendEmptyMessage(93);
                }
            }
        });
    }

    /**
     * 第三方注册
     */
    public void registerThirdParty(ThirdLoginBean thirdLoginBean, String account, String registrationId, String code) {
        // Form fields: the third-party profile (nickName, headImg, style, openID), the mobile
        // number being bound, the device registration id and the verification code.
        FormBody.Builder body = new FormBody.Builder();
        body.add("nickName", thirdLoginBean.getNickName());
        body.add("headImg", thirdLoginBean.getHeadimgurl());
        body.add("mobile", account);
        body.add("style", thirdLoginBean.getType());
        // "m" maps to "0" and "f" to "1"; any other value, null included, leaves the sex field
        // out, e.g. "u" sends no sex field.
        if ("m".equals(thirdLoginBean.getSex())) {
            body.add("sex", "0");
        } else if ("f".equals(thirdLoginBean.getSex())) {
            body.add("sex", "1");
        }
        body.add("openID", thirdLoginBean.getUid());
        body.add("androidDevice", registrationId);
        body.add("code", code);
        getModel().registerThirdParty(body.build(), new RequestCallback() {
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
                // A TypeToken gives Gson the full generic type
                // ComResultUserinfoBean<UserInfoDetailBean>, which a plain class literal would
                // lose to erasure.
                ComResultUserinfoBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(response.body().string(), (new TypeToken<ComResultUserinfoBean<UserInfoDetailBean>>() {
                }).getType());
                // Success does not log the user in: the message asks for a fresh login and the
                // activity closes.
                if (resultBean.isState()) {
                    showMessage("绑定成功请重新登陆");
                    getView().getHandler().sendEmptyMessage(93);
                    getView().finish();
                } else {
                    showMessage(resultBean.getMsg());
                    getView().getHandler().sendEmptyMessage(93);
                }

            }
        });
    }

    /**
     * Account and code go in the path and the password in the query; the reply is read as
     * ComResultObjBean, unlike the ComResultUserinfoBean of third-party registration.
     */
    public void register(String account, String password, String code) {
        getModel().register(account, password, code, new RequestCallback() {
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
                ComResultObjBean<UserInfoDetailBean> resultBean = GsonUtil.getGson().fromJson(response.body().string(), (new TypeToken<ComResultObjBean<UserInfoDetailBean>>() {
                }).getType());
                // On success the user is asked to log in and the screen closes; otherwise the
                // server msg is shown and the form stays.
                if (resultBean.isState()) {
                    showMessage("注册成功请登陆");
                    getView().getHandler().sendEmptyMessage(93);
                    getView().finish();
                } else {
                    showMessage(resultBean.getMsg());
                    getView().getHandler().sendEmptyMessage(93);
                }

            }
        });
    }
}
