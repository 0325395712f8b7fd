/*
 * Drives the expert payment screen: each public method sends one request through the OrderApi
 * model and turns the JSON reply, parsed with GsonUtil, into a call on ExpertPayActivity. Order,
 * pay-info, withdraw and bank-card results arrive as direct view methods, while coupon and
 * discount results are posted to the view's Handler as messages with what 1, 2 or 4. Callbacks
 * look up getView() again before touching it, because a reply can arrive after the activity is
 * gone. handleAttachInfo gives the Alipay order string to the Alipay SDK on a new thread and
 * passes the SDK's result map back to the view. The presenter keeps no state of its own between
 * calls.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import android.os.Bundle;
import android.os.Message;

import okhttp3.Response;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean1;
import com.fenvenix.howmuch.Bean.Mine.UserInfoBankCard;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.ExpertPayActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;
import java.util.Map;

/**
 * The activity is the view and OrderApi the model; getView() can return null once the view is
 * detached, which is why the result paths below check it before use.
 */
public class ExpertPayPresenter extends BasePresenter<ExpertPayActivity, OrderApi> {
    public ExpertPayPresenter(ExpertPayActivity view, OrderApi model) {
        super(view, model);
    }
    /**
     * payWay decides how the response is parsed. "EvaluationOrderPlatformZFB" gives an
     * EvaluationOrderBean for onAlipayOrderLoaded, and "EvaluationOrderPlatformWX" gives an
     * EvaluationOrderBean1 for onPayInfoLoaded. Any other value parses nothing, so the view gets
     * only the failure callbacks.
     */
    public void requestPay(String orderNo,String payWay){
        getModel().continuePay(orderNo, payWay, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // Both failure kinds map to onLoadError, so the view cannot tell a network failure
                // from a rejected reply.
                if(getView()!=null) getView().onLoadError();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if(getView()!=null) getView().onLoadError();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The two checks are separate ifs, but payWay holds one value, so at most one
                // branch runs and the response body, which OkHttp lets you read only once, is read
                // at most once.
                if ("EvaluationOrderPlatformZFB".equals(payWay)){
                    ComResultObjBean<EvaluationOrderBean> orderBean=GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultObjBean<EvaluationOrderBean>>(){}.getType());
                    // The body is parsed first and the view checked after; returning here skips
                    // nothing, since the WX branch cannot match the same payWay.
                    if(getView()==null) return;
                    getView().onAlipayOrderLoaded(orderBean);
                }
                if ("EvaluationOrderPlatformWX".equals(payWay)){
                    ComResultObjBean<EvaluationOrderBean1> payInfoBean = GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultObjBean<EvaluationOrderBean1>>() {
                            }.getType());
                    if (getView()!= null) getView().onPayInfoLoaded(payInfoBean);
                }
            }
        });
    }
    /**
     * Posts the order state change as a form; String.valueOf turns the values into text, so uid 42
     * and isExp true are sent as "42" and "true", under the keys orderNO, isExpOp and orderState
     * spelled exactly as written.
     */
    public void withdraw(int uid, boolean isExp, String orderNo, String orderStatus) {
        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
        formBuilder.add("uid", String.valueOf(uid));
        formBuilder.add("orderNO", orderNo);
        formBuilder.add("isExpOp", String.valueOf(isExp));
        formBuilder.add("orderState", orderStatus);

        // The presenter does not inspect the parsed bean, so onWithdrawResult gets whatever the
        // server put in it; either failure kind goes to onFetchError.
        getModel().submitOrderState(formBuilder.build(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) getView().onFetchError();
            }
            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) getView().onFetchError();
            }
            /**
             * 成功后处理响应的内容
             */
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<String> resultObjBean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<String>>() {}.getType());
                if (getView() != null) getView().onWithdrawResult(resultObjBean);
            }
        });
    }
    /**
     * 查询订单信息
     */
    public void loadOrder(String orderNo) {
        // The order is parsed into the same EvaluationOrderBean type as the Alipay branch of
        // requestPay but reported through onOrderPriceLoaded; both failure kinds go to
        // onOrderLoadFailed.
        getModel().loadOrderByNo(orderNo, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) getView().onOrderLoadFailed();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) getView().onOrderLoadFailed();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<EvaluationOrderBean> orderBean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<EvaluationOrderBean>>() {
                        }.getType());
                if (getView() != null) getView().onOrderPriceLoaded(orderBean);
            }
        });
    }
    public void handleAttachInfo(final String orderInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on its own thread; each call
        // starts a new thread and nothing joins or cancels it.
        Thread payTask = new Thread() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(getView());
                Map<String, String> res = aliPay.payV2(orderInfo, true);
                // handleAlipayResult is called on this background thread, so the view has to switch to
                // the UI thread before touching widgets.
                if (getView() != null) {
                    getView().handleAlipayResult(res);
                }
            }
        };
        payTask.start();
    }
    /**
     * This call handles the response status itself instead of using RequestCallback. When
     * response.isSuccessful() is false the view gets onNetworkError, the same as a transport IOException.
     */
    public void loadBankCard(int userId){
        getModel().loadBankCard(userId, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (getView()!=null) getView().onNetworkError();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // When the view is already gone the body is neither parsed nor reported, but the
                // response is still closed below.
                if (getView()!=null) {
                    if(response.isSuccessful()){
                        ComResultObjBean<UserInfoBankCard> resultObjBean = GsonUtil.getGson().fromJson(response.body().string(),
                                new TypeToken<ComResultObjBean<UserInfoBankCard>>() {
                                }.getType());
                        // Checked again because the view can detach while the body is being read
                        // and parsed.
                        if(getView()!=null) getView().onBankCardLoaded(resultObjBean);
                    }else {
                        if(getView()!=null) getView().onNetworkError();
                    }
                }
                // Runs on both branches; on the unsuccessful one the body was never read, so this
                // close is what releases it.
                response.close();
            }
        });
    }
    public void loadCoupons(boolean isService, int uid, String orderNo){
        // The request always sends 1 and "PayServiceTypeGuH". Results go through the view's
        // Handler: what 2 when the call fails, and what 1 with the ChoseCouponBean in obj.
        // These codes must match the view's handler.
        getModel().loadDefaultCoupon(1, "PayServiceTypeGuH", uid,
                orderNo, new RequestCallback() {
                    @Override
                    public void onRequestFailed() {
                        // showNetworkError and super.onRequestFailed run only while a view is attached.
                        if(getView()!=null) {
                            getView().getHandler().sendEmptyMessage(2);
                            showNetworkError();
                            super.onRequestFailed();
                        }
                    }

                    @Override
                    public void onSuccess(okhttp3.Call call, Response response) {
                        try {
                            // The reply is parsed straight into ChoseCouponBean, not into a
                            // ComResultObjBean wrapper as the other calls here.
                            ChoseCouponBean ccb = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = ccb;
                            if(getView()!=null) getView().getHandler().sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(getView()!=null) getView().onNetworkError();
                        }
                    }
                });
    }
    /**
     * 调整整个订单支付的优惠
     * @param couponNo   优惠券编号
     * @param orderNo  订单编号
     */
    public void useCoupon(String  couponNo, String orderNo){
        // MyApp.get_id() is sent together with the given couponNo and orderNo.
        getModel().loadDiscountPrice(couponNo, MyApp.get_id(), orderNo,
                new RequestCallback() {
                    @Override
                    public void onRequestFailed() {
                        // Only request failures are handled; as in loadCoupons the network error
                        // is shown only with a view attached, but no Handler message is sent on
                        // failure.
                        if(getView()!=null) {
                            showNetworkError();
                            super.onRequestFailed();
                        }
                    }
                    @Override
                    public void onSuccess(okhttp3.Call call, Response response) {
                        try {
                            DiscountMallBean dmb = GsonUtil.getGson().fromJson(response.body().string(), DiscountMallBean.class);
                            // what 4 carries its result in the message's Bundle under "dmbObject",
                            // not in obj as what 1 does, so the handler must read it through
                            // getData(); putParcelable means DiscountMallBean is a Parcelable.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("dmbObject", dmb);
                            Message message = new Message();
                            message.what = 4;
                            message.setData(bundle);
                            if(getView()!=null) getView().getHandler().sendMessage(message);
                        } catch (IOException e) {
                            // As in loadCoupons, a read failure skips the Handler and calls
                            // onNetworkError.
                            e.printStackTrace();
                            if(getView()!=null) getView().onNetworkError();
                        }
                    }
                });
    }
}
