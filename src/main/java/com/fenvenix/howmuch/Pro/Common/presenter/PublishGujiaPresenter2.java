package com.fenvenix.howmuch.Pro.Common.presenter;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaResultActivity;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for publishing an evaluation
 * Handles payment, coupons, order management
 */

public class PublishGujiaPresenter2 extends BasePresenter<PublishGujiaResultActivity, CommonApi> {

    public PublishGujiaPresenter2(PublishGujiaResultActivity view, CommonApi model) {
        super(view, model);
    }

    /**
     * Load the charge settings (pricing) for evaluation
     * @param gujiaS - Whether the S evaluation is selected
     * @param gujiaH - Whether the H evaluation is selected
     */
    public void loadChargeSetting(boolean gujiaS, boolean gujiaH) {
        // Both flags pick the Both setting and S alone picks Market. H alone and neither flag both
        // fall back to the plain Evaluation setting.
        String typeName;
        if (gujiaS) {
            if (gujiaH) {
                typeName = "ChargeSettingTypeEvaluationBoth";
            } else {
                typeName = "ChargeSettingTypeEvaluationMarket";
            }
        } else if (gujiaH) {
            typeName = "ChargeSettingTypeEvaluation";
        } else {
            typeName = "ChargeSettingTypeEvaluation";
        }
        // A network failure and a response that fails response.isSuccessful() both end in dismissLoading, so
        // the view cannot tell them apart.
        getModel().loadPriceSetting(typeName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // Parse urgent price data
                        UrgentPriceBean urgentPriceBean = GsonUtil.getGson().fromJson
                                (response.body().string(), UrgentPriceBean.class);
                        // The view is checked again after parsing, because it may have gone away
                        // while the body was being read.
                        if (getView() != null) {
                            getView().handleUrgentPrice(urgentPriceBean);
                        }
                    } else {
                        if (getView() != null) {
                            getView().dismissLoading();
                        }
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Initiate Alipay payment
     * @param referId   - Value sent as referID
     * @param fromId    - Value sent as fromID
     * @param price     - Amount to pay
     * @param orderNO   - Order number
     * @param couponNo  - Coupon number (if used)
     * @param payModel  - Pay model passed on to the payment request
     */
    public void payAlipay(int referId, int fromId, int price, String
            orderNO, String couponNo, int payModel) {
        // Alipay, WeChat and the unspecified pay type all send the same body, so a field change in
        // buildPayRequestBody affects all three.
        RequestBody requestBody = buildPayRequestBody(referId, fromId, price, orderNO, couponNo);
        getModel().payOrder(requestBody, "Alipay", payModel, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().dismissLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                getView().dismissLoading();
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The anonymous TypeToken subclass keeps the generic argument AlipayInfoBean. A
                // plain class literal would lose it and Gson could not build the inner bean.
                Type type = new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                }.getType();
                ComResultObjBean<AlipayInfoBean> comResultObjBean = GsonUtil.getGson()
                        .fromJson(response.body().string(), type);
                if (getView() != null) {
                    getView().handleAlipayInfo(comResultObjBean);
                }
            }
        });
    }

    /**
     * Initiate WeChat payment
     * @param referId   - Value sent as referID
     * @param fromId    - Value sent as fromID
     * @param price     - Amount to pay
     * @param orderNO   - Order number
     * @param couponNo  - Coupon number (if used)
     * @param payModel  - Pay model passed on to the payment request
     */
    public void payWechat(int referId, int fromId, int price, String
            orderNO, String couponNo, final int payModel) {
        RequestBody requestBody = buildPayRequestBody(referId, fromId, price, orderNO, couponNo);
        // This sends the same body as payAlipay with the pay type "Wechat", and the parsed result
        // goes to handleWechatInfo.
        getModel().payOrder(requestBody, "Wechat", payModel, new RequestCallback() {
            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                getView().dismissLoading();
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                getView().dismissLoading();
            }

            @Override
            public void onSuccess(Call call, Response response) throws
                    IOException {
                Type type = new TypeToken<ComResultObjBean<WechatInfoBean>>() {
                }.getType();
                ComResultObjBean<WechatInfoBean> comResultObjBean = GsonUtil.getGson()
                        .fromJson(response.body().string(), type);
                if (getView() != null) {
                    getView().handleWechatInfo(comResultObjBean);
                }
            }
        });
    }

    /**
     * Helper method to build payment request body
     * @param referId - Value sent as referID
     * @param fromId  - Value sent as fromID
     * @param price   - Amount to pay
     * @param orderNO - Order number, left out when empty
     * @param couponNo - Coupon number, left out when empty
     * @return JSON request body for the payment API
     */
    private RequestBody buildPayRequestBody(int referId, int fromId, int price, String orderNO,
                                   String couponNo) {
        // The body nests the payment fields under "reward", for example
        // {"style":"4","reward":{"referID":1,"fromID":0,"amount":300,"couponNo":"C1"}}. "style" is
        // a string here, while the other numbers are JSON ints.
        JSONObject jsonObject = new JSONObject();
        JSONObject rewardJson = new JSONObject();
        try {
            jsonObject.put("style", "4");
            rewardJson.put("referID", referId);
            rewardJson.put("fromID", fromId);
            rewardJson.put("amount", price);
            // A null or empty order number leaves the key out completely instead of sending "".
            if (orderNO != null && !"".equals(orderNO)) {
                rewardJson.put("orderNO", orderNO);
            }
            if (couponNo != null && !"".equals(couponNo)) {
                rewardJson.put("couponNo", couponNo);
            }
            jsonObject.put("reward", rewardJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        return RequestBody.create(MediaType.parse("application/json; " +
                "charset=utf-8"), content);
    }

    /**
     * Start Alipay payment process in a separate thread
     * @param payInfo - Payment information from server
     */
    public void startAlipayPay(final String payInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on its own thread and not on the
        // caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getView());
                // 调用支付接口
                Map<String, String> result = alipay.payV2(payInfo, true);
                // This runs on the pay thread, not the UI thread, so handlePayResult has to move
                // any UI work itself. The view is checked again because the activity may have
                // closed during payment.
                if (getView() != null) {
                    getView().handlePayResult(result);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Load the coupons for a recovery payment
     * @param isRefresh - Passed on to the view with the coupons
     * @param uid       - User ID
     * @param couponNo  - Coupon number (not sent)
     * @param gujiaS    - Whether the S service is selected
     * @param gujiaH    - Whether the H service is selected
     */
    public void loadRecoveryCoupons(boolean isRefresh, int uid, String
            couponNo, boolean gujiaS, boolean gujiaH) {
        // If neither service is selected, the request falls back to the S service type, the same
        // as S alone.
        String serviceType;
        if (gujiaS) {
            if (gujiaH) {
                serviceType = "PayServiceTypeGuBoth";
            } else {
                serviceType = "PayServiceTypeGuS";
            }
        } else if (gujiaH) {
            serviceType = "PayServiceTypeGuH";
        } else {
            serviceType = "PayServiceTypeGuS";
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFailed() {
                if (getView() != null) {
                    // Message 2 is sent to the view's handler before showNetworkError. Both are skipped
                    // when the view is already gone.
                    getView().getHandler().sendEmptyMessage(2);
                    showNetworkError();
                    super.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                e.printStackTrace();
            }

            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    ChoseCouponBean payCoupons = GsonUtil.getGson().fromJson
                            (response.body().string(), ChoseCouponBean.class);
                    // The view's handler reads the coupons and flag through the keys
                    // "couponsDetails" and "isRefresh" under what = 1. Renaming a key breaks that
                    // lookup.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("couponsDetails", payCoupons);
                    bundle.putBoolean("isRefresh", isRefresh);
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        };
        // couponNo is not forwarded, so this request always sends null for it.
        getModel().loadDefaultCoupon(0, serviceType, "PayGoodsTypeRecovery", uid, null, callback);
    }

    /**
     * Load the discount mall data for a consignment payment
     * @param couponNo - Coupon number
     * @param extra   - Not sent
     * @param gujiaS  - Whether the S service is selected
     * @param gujiaH  - Whether the H service is selected
     */
    public void loadCouponPrice(String couponNo, String extra, boolean
            gujiaS, boolean gujiaH) {
        String serviceType;
        if (gujiaS) {
            if (gujiaH) {
                serviceType = "PayServiceTypeGuBoth";
            } else {
                serviceType = "PayServiceTypeGuS";
            }
        } else if (gujiaH) {
            serviceType = "PayServiceTypeGuH";
        } else {
            serviceType = "PayServiceTypeGuS";
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFailed() {
                if (getView() != null) {
                    showNetworkError();
                    super.onRequestFailed();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    DiscountMallBean discountMallBean = GsonUtil.getGson().fromJson(response.body()
                            .string(), DiscountMallBean.class);
                    Message message = new Message();
                    // Unlike the coupon messages, what = 4 carries the bean in obj and not in a
                    // Bundle.
                    message.what = 4;
                    message.obj = discountMallBean;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        };
        // The user id comes from MyApp.get_id(), and the extra argument is always sent as "". The
        // extra parameter of this method is never used.
        getModel().loadCouponPrice(0, serviceType, couponNo, "PayGoodsTypeConsignment", MyApp
                .get_id(), "", callback);
    }

    /**
     * Cancel the order with the given number
     * @param orderNo - Number of the order to cancel
     */
    public void cancelOrder(String orderNo) {
        // The current user id is taken from MyApp, not from the caller.
        getModel().cancelServiceOrder(orderNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                //Json的解析类对象
                QxOrderBean qxOrderBean = GsonUtil.getGson().fromJson(response.body()
                        .string(), QxOrderBean.class);
                if (getView() != null) {
                    getView().handleCancelOrder(qxOrderBean);
                }
            }
        });
    }

    /**
     * Get detailed information about an order
     * @param orderNo - Order number
     */
    public void getOrderInfo(String orderNo) {
        getModel().loadServiceOrderInfo(orderNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                //Json的解析类对象
                OrderInfoBean orderInfoBean = GsonUtil.getGson().fromJson(response.body().string(),
                        OrderInfoBean.class);
                if (getView() != null) {
                    getView().handleOrderInfo(orderInfoBean);
                }
            }
        });
    }

    /**
     * Payment request with an empty pay type
     * @param referId   - Value sent as referID
     * @param fromId    - Value sent as fromID
     * @param price     - Amount to pay
     * @param orderNO   - Order number
     * @param couponNo  - Coupon number (if used)
     * @param payModel  - Pay model passed on to the payment request
     */
    public void payWechatUnspecified(int referId, int fromId, int price, String
            orderNO, String couponNo, final int payModel) {
        RequestBody requestBody = buildPayRequestBody(referId, fromId, price, orderNO, couponNo);
        // The pay type is an empty string, and the parsed WeChat info goes to handlePaySuccess
        // instead of handleWechatInfo.
        getModel().payOrder(requestBody, "", payModel, new RequestCallback() {

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                Type type = new TypeToken<ComResultObjBean<WechatInfoBean>>() {
                }.getType();
                ComResultObjBean<WechatInfoBean> comResultObjBean = GsonUtil.getGson()
                        .fromJson(response.body().string(), type);
                if (getView() != null) {
                    getView().handlePaySuccess(comResultObjBean);
                }
            }
        });
    }
}
