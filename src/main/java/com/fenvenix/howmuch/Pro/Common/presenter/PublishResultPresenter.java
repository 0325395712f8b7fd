/*
 * Drives the view's quick-price, payment and coupon steps by sending requests through the PayApi
 * model and reporting each reply to the view. Replies go out as messages with a numeric code on
 * the view's Handler, or as a direct view call. The three pay methods share one JSON body builder
 * and differ in the channel passed to payOrder. After the Alipay order reply (code 1),
 * startAlipayTask runs the Alipay SDK on a worker thread and posts its result as code 3. Callbacks
 * look up getView() before using the view, so a reply that arrives after the view is gone is
 * dropped.
 */
package com.fenvenix.howmuch.Pro.Common.presenter;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.PublishResultActivity;
import com.fenvenix.howmuch.Pro.Common.api.PayApi;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishResultPresenter extends BasePresenter<PublishResultActivity, PayApi>{
    public PublishResultPresenter(PublishResultActivity view, PayApi model) {
        super(view, model);
    }
    //急速估价
    public void requestUrgentPrice(String chargeType) {
        // State true posts code 4 carrying the UrgentPriceBean. Code 5 is posted on a failed call,
        // on an unsuccessful reply and when state is false, so the view cannot tell these apart by code
        // alone.
        getModel().loadPriceSetting(chargeType, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Gson gson = GsonUtil.getGson();
                // OkHttp lets a response body be read only once, so the JSON string is read here
                // and only this copy is parsed.
                String json = response.body().string();
                UrgentPriceBean urgentPriceBean = gson.fromJson(json, UrgentPriceBean.class);
                if (urgentPriceBean.isState()){
                    Message message = obtainMessage();
                    if (getView() != null) {
                        message.what = 4;
                        message.obj = urgentPriceBean;
                        if (getView() != null) {
                            getView().getHandler().sendMessage(message);
                        }
                    }
                }
                else{
                    if (getView() != null) {
                        getView().getHandler().sendEmptyMessage(5);
                    }
                }
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(5);
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(5);
                }
            }
        });
    }

//支付接口
    public void payByAlipay(String referId, int fromId, int amount, String orderNO, String couponNo, int payModel) {
        RequestBody body = buildRewardBody(referId, fromId, amount, orderNO, couponNo);
        // The channel argument is "Alipay" here, null in payByOther and "Wechat" in payByWechat.
        // The rest of the request is built the same way by buildRewardBody.
        getModel().payOrder(body, "Alipay",payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Gson gson = GsonUtil.getGson();
                String json = response.body().string();
                ComResultObjBean<AlipayInfoBean> payResultBean = gson.fromJson(json,
                        new TypeToken<ComResultObjBean<AlipayInfoBean>>(){}.getType());
                // The whole ComResultObjBean goes out as code 1, so the view reads the Alipay
                // order info from its payload.
                if (payResultBean.isState()){
                    Message message = Message.obtain();
                    if (getView()!=null) {
                        message.what = 1;
                        message.obj = payResultBean;
                        getView().getHandler().sendMessage(message);
                    }
                }else{
                    // dismissPopupAndLoading only posts code 93. It is sent here before the error text,
                    // and also on a failed call or unsuccessful reply, so 93 does not by itself mean the payment
                    // went through.
                    dismissPopupAndLoading();
                    if (getView() != null) {
                        showMessage(payResultBean.getMsg());
                    }
                }
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // No error text is shown on a failed call or an unsuccessful reply. The view only
                // receives code 93.
                if (getView() != null) {
                    dismissPopupAndLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    dismissPopupAndLoading();
                }
            }
        });
    }

    /**
     * The channel is null, and the parsed reply goes straight to onPayResult whatever its state.
     * There is no failure override, so a failed call gets only the base RequestCallback handling.
     */
    public void payByOther(String referId, int fromId, int amount, String orderNO, String couponNo, int payModel) {
        RequestBody body = buildRewardBody(referId, fromId, amount, orderNO, couponNo);
        getModel().payOrder(body, null,payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Gson gson = GsonUtil.getGson();
                String json = response.body().string();
                // The reply is read in the Wechat info shape even though no channel name was sent.
                ComResultObjBean<WechatInfoBean> wechatInfo = gson.fromJson(json, new TypeToken<ComResultObjBean<WechatInfoBean>>(){}.getType());
                if (getView() != null) {
                    getView().onPayResult(wechatInfo);
                }
            }
        });
    }

    public void payByWechat(String referId, int fromId, int amount, String orderNO, String couponNo, int payModel) {
        RequestBody body = buildRewardBody(referId, fromId, amount, orderNO, couponNo);
        getModel().payOrder(body, "Wechat", payModel,new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // No view check is needed here because dismissPopupAndLoading does its own.
                dismissPopupAndLoading();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                dismissPopupAndLoading();
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Gson gson = GsonUtil.getGson();
                String json = response.body().string();
                ComResultObjBean<WechatInfoBean> payResultBean = gson.fromJson(json,
                        new TypeToken<ComResultObjBean<WechatInfoBean>>(){}.getType());
                if (payResultBean.isState()){
                    Message message = Message.obtain();
                    // Code 2 carries the Wechat pay info, matching code 1 for Alipay.
                    message.what = 2;
                    message.obj = payResultBean;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                }else{
                    dismissPopupAndLoading();
                    showMessage(payResultBean.getMsg());
                }
            }
        });
    }



    /**
     * Builds the shared payment body with a fixed style and referName and a toUserID of 0. For
     * referId "r1", fromId 7, amount 100, empty orderNO and couponNo "c9", the body holds style
     * "Urgent" and a reward with referID "r1", referName "Appraisal", fromID 7, amount 100,
     * toUserID 0 and couponNo "c9", and no orderNO.
     */
    private RequestBody buildRewardBody(String referId, int fromId, int amount, String orderNO, String couponNo) {
        JSONObject rootJson = new JSONObject();
        JSONObject rewardJson = new JSONObject();
        try {
            rootJson.put("style", "Urgent");
            rewardJson.put("referID", referId);
            rewardJson.put("referName", "Appraisal");
            rewardJson.put("fromID", fromId);
            rewardJson.put("amount", amount);
            rewardJson.put("toUserID", 0);
            // A null or empty order number is left out of the body rather than sent as an empty
            // value. The coupon number below is handled the same way.
            if (orderNO != null && !"".equals(orderNO)) {
                rewardJson.put("orderNO", orderNO);
            }
            if (couponNo != null && !"".equals(couponNo)) {
                rewardJson.put("couponNo", couponNo);
            }
            rootJson.put("reward", rewardJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramsJson = rootJson.toString();
        // The body is sent as JSON text with a UTF-8 charset.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsJson);
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay screen, so it cannot run on the
     * caller's thread. With true it shows the SDK's own loading UI. The raw result map is posted
     * as code 3, and the view must interpret it.
     */
    public void startAlipayTask(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getView());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The full result map is logged under the tag "msp".
                Log.i("msp", result.toString());
                Message msg = new Message();
                if (getView() != null) {
                    msg.what = 3;
                    msg.obj = result;
                    getView().getHandler().sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Code 93 is the single signal the view uses to close the popup and loading state.
     */
    final void dismissPopupAndLoading() {
        if (getView() != null) {
            getView().getHandler().sendEmptyMessage(93);
        }
    }

    //寄卖
    public void loadConsignmentCoupons(boolean isRefresh, int uid, String orderNo) {
        // Fixed arguments select consignment goods of the given service type. uid fills the user
        // slot and orderNo is sent as the PNo query value.
        getModel().loadOrderDefaultCoupon(0, "PayServiceTypeJian", "PayGoodsTypeConsignment", uid, orderNo, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // A failed coupon request posts code 7 before the network error is shown. The base
                // handling also runs only while a view is attached.
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(7);
                    showNetworkError();
                    super.onRequestFailed();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    // If reading the body fails, the request ends as a failed one. A parsed result
                    // goes out as code 6.
                    ChoseCouponBean couponBean = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                    Message message = new Message();
                    // Code 6 carries the whole ChoseCouponBean, including when its state is false.
                    message.what = 6;
                    message.obj = couponBean;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The base failure handling runs before the stack trace is logged.
                super.onFailure(call, e);
                e.printStackTrace();
            }
        });
    }


    public void requestCouponPrice(String couponNo) {
        // The coupon's price is fetched for the current user id from MyApp. The result is posted as code 9.
        getModel().loadCouponPrice(couponNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                // Unlike loadConsignmentCoupons, no message code is posted here, so the view only
                // sees the network error.
                if (getView() != null) {
                    showNetworkError();
                    super.onRequestFailed();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    DiscountMallBean discountBean = GsonUtil.getGson().fromJson(response.body().string(),DiscountMallBean.class);
                    Message msg = new Message();
                    msg.obj = discountBean;
                    // Code 9 carries the DiscountMallBean whatever its state, so the view decides
                    // what to do with the price.
                    msg.what = 9;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        });
    }
}
