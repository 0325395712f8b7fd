package com.fenvenix.howmuch.Pro.Home.presenter;

import com.alipay.sdk.app.PayTask;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Common.ZdPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.ApprasalReplyBean;
import com.fenvenix.howmuch.Bean.Home.DetailBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Home.model.AppraisalModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 鉴定详情（新）-Presenter. Answers reach DetailNewActivity's handler: 1 the detail, 93 loading done, 4 the seconds
 * an expert has to appraise, 8/9 the service price (or none), 88 the order's price, 44 an Alipay order, 5 a WeChat
 * order; order info, cancelling and the Alipay result go to the view's methods.
 */
public class AppraisalPresenter extends BasePresenter<DetailNewActivity, AppraisalModel> {
    public AppraisalPresenter(DetailNewActivity view, AppraisalModel model) {
        super(view, model);
    }

    public void loadDetail(int id, int uid) {
        getModel().loadDetail(id, uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                sendEmpty(93);
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                sendEmpty(93);
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                DetailBean bean = GsonUtil.getGson().fromJson(response.body().string(), DetailBean.class);
                if (bean.isState()) {
                    send(1, bean.getAppraisal());
                } else {
                    showMessage(bean.getMsg());
                }
                sendEmpty(93);
            }
        });
    }

    /**
     * 我来鉴定：the expert takes the appraisal; another expert's hold is refused.
     */
    public void startAppraisal(int id, int uid) {
        getModel().receive(id, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissDialog();
                onNetworkError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissDialog();
                if (!response.isSuccessful()) {
                    onServerError();
                    return;
                }
                ApprasalReplyBean data = GsonUtil.getGson().fromJson(response.body().string(), ApprasalReplyBean.class);
                if (!data.isState()) {
                    showMessage(data.getMsg());
                } else if (data.getObj().isReceive()) {
                    send(4, data.getObj().getSecond());
                } else {
                    showMessage("其他专家正在鉴定");
                }
            }
        });
    }

    /**
     * 取消鉴定：the owner withdraws the post.
     */
    public void cancelAppraisal(int id) {
        getModel().cancelAppraisal(id, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                QxOrderBean bean = GsonUtil.getGson().fromJson(response.body().string(), QxOrderBean.class);
                if (!bean.isState()) {
                    showMessage(bean.getMsg());
                }
                if (getView() != null) {
                    getView().onCancelOrderResult(bean);
                }
            }
        });
    }

    public void cancelOrder(String orderNo) {
        getModel().cancelOrder(orderNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                QxOrderBean bean = GsonUtil.getGson().fromJson(response.body().string(), QxOrderBean.class);
                if (!bean.isState()) {
                    showMessage(bean.getMsg());
                }
                if (getView() != null) {
                    getView().onCancelOrderResult(bean);
                }
            }
        });
    }

    /**
     * The price of a service (ChargeSettingType…): 8 with the price, 9 when there is none.
     */
    public void loadChargePrice(String type) {
        getModel().loadPriceSetting(type, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                UrgentPriceBean bean = GsonUtil.getGson().fromJson(response.body().string(), UrgentPriceBean.class);
                if (bean.isState()) {
                    send(8, bean);
                } else {
                    sendEmpty(9);
                }
            }
        });
    }

    /**
     * The price of the order to pay (88). classService tells the service popup (true) from the appointed-expert
     * popup (false); both read the same answer.
     */
    public void loadPayPrice(int uid, String orderNo, boolean classService) {
        getModel().loadPayPrice(uid, orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(88, GsonUtil.getGson().fromJson(response.body().string(), ZdPriceBean.class));
            }
        });
    }

    /**
     * What is left to pay once the order's coupon is taken off.
     */
    public void loadOrderCoupon(String orderNo) {
        getModel().loadOrderInfo(orderNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OrderInfoBean bean = GsonUtil.getGson().fromJson(response.body().string(), OrderInfoBean.class);
                if (getView() != null) {
                    getView().onCouponResult(bean);
                }
            }
        });
    }

    public void createAlipayOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                  String orderStyle, int toUser, String referName) {
        getModel().createOrder(buildOrder(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, null, 0, null, null),
                payModel, new PayCallback(44, new TypeToken<ComResultObjBean<AlipayInfoBean>>() {}));
    }

    public void createWechatOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                  String orderStyle, int toUser, String referName) {
        getModel().createOrder(buildOrder(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, null, 0, null, null),
                payModel, new PayCallback(5, new TypeToken<ComResultObjBean<WechatInfoBean>>() {}));
    }

    /**
     * An order for a category service: referName names the service; serviceIds are the added services.
     */
    public void createClassAlipayOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                       String referName, int toUser, String summary, int mallId, String chargeType,
                                       ArrayList<Integer> serviceIds) {
        getModel().createOrder(buildOrder(referId, uid, amount, orderNo, couponNo, referName, toUser, referName, summary, mallId,
                chargeType, serviceIds), payModel, new PayCallback(44, new TypeToken<ComResultObjBean<AlipayInfoBean>>() {}));
    }

    public void createClassWechatOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                       String referName, int toUser, String summary, int mallId, String chargeType,
                                       ArrayList<Integer> serviceIds) {
        getModel().createOrder(buildOrder(referId, uid, amount, orderNo, couponNo, referName, toUser, referName, summary, mallId,
                chargeType, serviceIds), payModel, new PayCallback(5, new TypeToken<ComResultObjBean<WechatInfoBean>>() {}));
    }

    /**
     * 支付宝支付：PayTask blocks, so it runs off the main thread; the result goes to the view.
     */
    public void payByAlipay(final String payInfo) {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(getView()).payV2(payInfo, true);
                if (getView() != null) {
                    getView().onAlipayResult(result);
                }
            }
        }.start();
    }

    /**
     * {"style": orderStyle, "reward": {referID, referName, fromID, toUserID, amount, orderNO?, couponNo?, summary?, mallId?,
     * chargeType?, addValueIds?}}
     */
    private RequestBody buildOrder(String referId, int uid, int amount, String orderNo, String couponNo, String orderStyle,
                                   int toUser, String referName, String summary, int mallId, String chargeType,
                                   ArrayList<Integer> serviceIds) {
        JSONObject json = new JSONObject();
        JSONObject reward = new JSONObject();
        try {
            json.put("style", orderStyle);
            reward.put("referID", referId);
            reward.put("referName", referName);
            reward.put("fromID", uid);
            reward.put("toUserID", toUser);
            reward.put("amount", amount);
            if (orderNo != null && !"".equals(orderNo)) {
                reward.put("orderNO", orderNo);
            }
            if (couponNo != null && !"".equals(couponNo)) {
                reward.put("couponNo", couponNo);
            }
            if (summary != null) {
                reward.put("summary", summary);
            }
            if (mallId != 0) {
                reward.put("mallId", mallId);
            }
            if (chargeType != null) {
                reward.put("chargeType", chargeType);
            }
            if (serviceIds != null) {
                reward.put("addValueIds", new JSONArray(serviceIds));
            }
            json.put("reward", reward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    private class PayCallback extends RequestCallback {
        private final int what;
        private final TypeToken<?> type;

        PayCallback(int what, TypeToken<?> type) {
            this.what = what;
            this.type = type;
        }

        @Override
        public void onResponseFailed() {
            super.onResponseFailed();
            if (getView() != null) {
                getView().hideLoadingOnUiThread();
            }
        }

        @Override
        public void onSuccess(Call call, Response response) throws IOException {
            ComResultObjBean<?> bean = GsonUtil.getGson().fromJson(response.body().string(), type.getType());
            if (getView() != null) {
                getView().hideLoadingOnUiThread();
            }
            if (bean.isState() && bean.getObj() != null) {
                send(what, bean);
            } else {
                showMessage(bean.getMsg());
            }
        }
    }

    private void dismissDialog() {
        if (getView() != null && getView().loadingDialog != null && getView().loadingDialog.isShowing()) {
            getView().loadingDialog.dismiss();
        }
    }

    private void sendEmpty(int what) {
        if (getView() != null) {
            getView().getHandler().sendEmptyMessage(what);
        }
    }
}
