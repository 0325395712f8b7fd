/*
 * Loads and saves a user's payment account through the order API and reports to the bind activity.
 * The account is a bank card record whose cardType is fixed to UserInfoBankCardTypeAlipay.
 * loadBankCard parses the reply into a UserInfoBankCard result, and saveBankCard builds a JSON
 * body and parses a String result. A failed load calls onBindFail, while a failed save only hides
 * the loading indicator. Every view call waits on a null check.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.UserInfoBankCard;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.BindZhifubaoActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 绑定支付宝
 */

public class BindZhifubaoPresenter extends BasePresenter<BindZhifubaoActivity, OrderApi> {

    public BindZhifubaoPresenter(BindZhifubaoActivity view, OrderApi model) {
        super(view, model);
    }

    /**
     * 加载支付宝账户
     */
    public void loadBankCard(int uid) {
        // The record is looked up by user id alone. The parsed result, including its payload, goes
        // to onBankCardLoaded without inspection.
        getModel().loadBankCard(uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null) {
                    getView().onBindFail();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) {
                    getView().onBindFail();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<UserInfoBankCard> result = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<UserInfoBankCard>>() {
                }.getType());
                if (getView() != null) {
                    getView().onBankCardLoaded(result);
                }
            }
        });
    }

    /**
     * 保存银行卡
     */
    public void saveBankCard(int userId, int bankCardId, String name, String account){
        JSONObject json = new JSONObject();
        try {
            // -1 marks a record that has no id yet. With bankCardId -1 the JSON has no _id, while
            // an existing id such as 42 is sent as _id 42.
            if(bankCardId!=-1) {
                json.put("_id", bankCardId);
            }
            json.put("uid", userId);
            json.put("bankNO", account);
            json.put("realName", name);
            // Because cardType is fixed, every save through this presenter stores the entry under
            // that one type. The account string goes into bankNO and the name into realName.
            json.put("cardType", "UserInfoBankCardTypeAlipay");
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partly filled object is still sent.
            e.printStackTrace();
        }
        RequestBody body= RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        getModel().saveBankCard(body, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if(getView()!=null){
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                // hideLoading runs both when the call fails and when the reply is unsuccessful, and only while a
                // view is attached.
                super.onResponseFailed();
                if(getView()!=null){
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The reply is read once and parsed with a String payload, and onSaveResult
                // decides how to treat its state.
                ComResultObjBean<String> result = GsonUtil.getGson().fromJson(response.body().string(),new TypeToken<ComResultObjBean<String>>() {
                }.getType());
                if(getView()!=null) {
                    getView().onSaveResult(result);
                }
            }
        });
    }
}
