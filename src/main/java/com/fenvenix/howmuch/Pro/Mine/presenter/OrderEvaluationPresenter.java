package com.fenvenix.howmuch.Pro.Mine.presenter;

import c.ab;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderEvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;

/**
 * Presenter that submits an evaluation of an order as a form and reports the server's result to
 * OrderEvaluationActivity.
 */
public class OrderEvaluationPresenter extends BasePresenter<OrderEvaluationActivity, OrderApi> {

    public OrderEvaluationPresenter(OrderEvaluationActivity view, OrderApi orderApi) {
        super(view, orderApi);
    }

    /**
     * Sends the four state-update fields plus summary and price. Price goes out as the caller's
     * string, unchanged.
     */
    public void submitEvaluation(int uid, boolean isExpOp, String orderNO, String summary,
                                 String price, String state) {
        c.p.a_2 formBuilder = new c.p.a_2();
        formBuilder.a("uid", String.valueOf(uid));
        formBuilder.a("orderNO", orderNO);
        formBuilder.a("isExpOp", String.valueOf(isExpOp));
        formBuilder.a("orderState", state);
        formBuilder.a("summary", summary);
        formBuilder.a("price", price);
        getModel().submitForm(formBuilder.a(), new RequestCallback() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // hideLoading is called both when the request starts and when it ends.
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void onRequestEnd() {
                super.onRequestEnd();
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void onSuccess(c.e call, ab response) throws IOException {
                // Parsed with a TypeToken so Gson keeps the String payload type of
                // ComResultObjBean.
                ComResultObjBean<String> submitEvaluation = GsonUtil.getGson()
                        .fromJson(response.f().f(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() != null)
                    getView().onSubmitResult(submitEvaluation);
            }
        });
    }
}
