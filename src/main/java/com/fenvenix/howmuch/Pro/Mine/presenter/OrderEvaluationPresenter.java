/*
 * Submits a user's evaluation of an order. submitEvaluation posts the order state together with a
 * summary text and a price through OrderApi's submitOrderState, then gives the parsed server reply
 * to OrderEvaluationActivity through onSubmitResult. On either failure path it only hides the
 * loading indicator, after the base RequestCallback handling.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderEvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;

public class OrderEvaluationPresenter extends BasePresenter<OrderEvaluationActivity, OrderApi> {

    public OrderEvaluationPresenter(OrderEvaluationActivity view, OrderApi orderApi) {
        super(view, orderApi);
    }

    /**
     * Every argument is sent as a form text field. price is already a String and is sent
     * unchanged, and isExpOp false is sent as "false".
     */
    public void submitEvaluation(int uid, boolean isExpOp, String orderNO, String summary,
                                 String price, String state) {
        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
        formBuilder.add("uid", String.valueOf(uid));
        formBuilder.add("orderNO", orderNO);
        formBuilder.add("isExpOp", String.valueOf(isExpOp));
        formBuilder.add("orderState", state);
        formBuilder.add("summary", summary);
        formBuilder.add("price", price);
        getModel().submitOrderState(formBuilder.build(), new RequestCallback() {

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // hideLoading is called both when the call fails and when the reply is unsuccessful.
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The reply is read as text and parsed into ComResultObjBean<String>; any check of
                // the result it carries is left to onSubmitResult.
                ComResultObjBean<String> result = GsonUtil.getGson()
                        .fromJson(response.body().string(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                // The view is called only if it is still present; otherwise the parsed result is
                // dropped.
                if (getView() != null)
                    getView().onSubmitResult(result);
            }
        });
    }
}
