package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderExpertRejectedActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;

/**
 * Presenter that posts a state change for an order shown in OrderExpertRejectedActivity.
 */
public class OrderExpertRejectedPresenter extends BasePresenter<OrderExpertRejectedActivity, OrderApi> {

    public OrderExpertRejectedPresenter(OrderExpertRejectedActivity view, OrderApi orderApi) {
        super(view, orderApi);
    }

    /**
     * Posts uid, orderNO, isExpOp, orderState, summary (the reason) and expressNO (the return's
     * courier number) as text fields. For example, isExpOp false is sent as "false".
     */
    public void updateRejectedOrder(int uid, boolean isExpOp, String orderNO, String summary,
                                    String expressNO, String state) {
        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
        formBuilder.add("uid", String.valueOf(uid));
        formBuilder.add("orderNO", orderNO);
        formBuilder.add("isExpOp", String.valueOf(isExpOp));
        formBuilder.add("orderState", state);
        formBuilder.add("summary", summary);
        formBuilder.add("expressNO", expressNO);
        getModel().submitOrderState(formBuilder.build(), new RequestCallback() {

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // hideLoading runs on a failed call and again on an unsuccessful reply, so the loading state is
                // cleared at both points.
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
                // The result reaches the view through onRejectResult, and only while getView() is
                // non-null.
                ComResultObjBean<String> result = GsonUtil.getGson()
                        .fromJson(response.body().string(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() != null)
                    getView().onRejectResult(result);
            }
        });
    }
}
