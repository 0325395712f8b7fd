/*
 * Submits a recovery order as form fields and hands the parsed reply to the view. A failed call or
 * an unsuccessful reply only hides the view's loading indicator.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.RecoveryActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class RecoveryPresenter extends BasePresenter<RecoveryActivity, CommonApi>{
    public RecoveryPresenter(RecoveryActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * The numeric ids are sent as decimal text, so eid 12 becomes "12". The express number is
     * added as given.
     */
    public void submitRecovery(int createUID, int eid, int receiptAddressID, int sendAddressID, String expressNO) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("createUID", String.valueOf(createUID));
        builder.add("eid", String.valueOf(eid));
        builder.add("receiptAddressID", String.valueOf(receiptAddressID));
        builder.add("sendAddressID", String.valueOf(sendAddressID));
        builder.add("expressNO", expressNO);
        getModel().submitRecoveryOrder(builder.build(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                Gson gson = GsonUtil.getGson();
                // The reply is parsed as a result wrapper around a string. onSubmitResult receives
                // it whether its state is true or false, so the view must check the state.
                ComResultObjBean<String> strBean = gson.fromJson(json, new TypeToken<ComResultObjBean<String>>(){}.getType());
                if (getView() != null) {
                    getView().onSubmitResult(strBean);
                }
            }
        });
    }
}
