/*
 * Drives an order detail screen. loadDetail fetches one order by its number and hands the parsed
 * reply to the activity, while updateOrderState posts a new state for an order and passes the
 * server's reply back. Both calls go through the OrderApi model held by BasePresenter and reach
 * the activity from network callbacks, checking getView() for null before each use. On failure
 * neither method reports an error; each only clears the screen's busy indicator, hideLoading for
 * the detail load and hideProgress for the state change.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;

public class OrderDetailPresenter extends BasePresenter<OrderDetailActivity, OrderApi> {

    public OrderDetailPresenter(OrderDetailActivity view, OrderApi orderApi) {
        super(view, orderApi);
    }

    /**
     * This uses a raw okhttp3 Callback instead of RequestCallback, so the method handles the body
     * itself: each path either reads it with string(), which consumes it, or closes it explicitly.
     */
    public void loadDetail(String orderNo) {
        getModel().loadOrderByNo(orderNo, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure gives the activity no result; it only clears the loading
                // indicator.
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // When the view is gone the reply is dropped, but its body is still closed in the
                // outer else branch so the connection is released.
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // The whole body is read as text and parsed as a ComResultObjBean wrapping
                        // one EvaluationOrderBean; the TypeToken keeps the generic type for Gson.
                        ComResultObjBean<EvaluationOrderBean> orderBean =
                                GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<EvaluationOrderBean>>() {
                                }.getType());
                        // getView() is checked again after the body has been read and parsed, so a
                        // view lost in the meantime is not called.
                        if (getView() != null)
                            getView().showDetail(orderBean);
                    } else {
                        response.body().close();
                        if (getView() != null)
                            getView().hideLoading();
                    }
                } else {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Each field is sent as form text, so uid 42 becomes "42" and isExpOp true becomes "true".
     */
    public void updateOrderState(int uid, boolean isExpOp, String orderNO, String state) {
        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
        formBuilder.add("uid", String.valueOf(uid));
        formBuilder.add("orderNO", orderNO);
        formBuilder.add("isExpOp", String.valueOf(isExpOp));
        formBuilder.add("orderState", state);
        getModel().submitOrderState(formBuilder.build(), new RequestCallback() {

            @Override
            public void onRequestFailed() {
                // Both failure overrides run the base handling first and then only hide the
                // progress indicator; the activity is not told that the state change failed.
                super.onRequestFailed();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<String> results = GsonUtil.getGson()
                        .fromJson(response.body().string(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() != null)
                    getView().onOperationResult(results);
            }
        });
    }
}
