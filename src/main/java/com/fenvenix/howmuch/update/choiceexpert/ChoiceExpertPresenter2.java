package com.fenvenix.howmuch.update.choiceexpert;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.presenter.PayOrderBody;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Payment of the chosen appraiser for ChoiceExpertZFNewActivity: the default coupon (message 111), the price after
 * a coupon (2), the Alipay order (4) and its result (6), the WeChat order (5), the order a coupon covers in full,
 * and what the result page shows.
 */
public class ChoiceExpertPresenter2 extends BasePresenter<ChoiceExpertZFNewActivity, MinePayModel> {
    /**
     * The order the last payment request made; its result page is asked for in loadPayFinish.
     */
    private String orderNo;

    public ChoiceExpertPresenter2(ChoiceExpertZFNewActivity view, MinePayModel model) {
        super(view, model);
    }

    public void loadCoupons(boolean refresh, int uid, String orderNo, String serviceType, int euid, int classId) {
        getModel().loadDefaultCoupon(serviceType, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(111, GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class));
            }
        });
    }

    public void loadDiscount(String serviceType, String couponNo, int euid, int classId) {
        getModel().loadDiscountPrice(serviceType, couponNo, com.fenvenix.howmuch.MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(2, GsonUtil.getGson().fromJson(response.body().string(), DiscountMallBean.class));
            }
        });
    }

    public void createAlipayOrder(String itemId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                  int euid, String serviceKind) {
        getModel().createOrder(buildBody(itemId, uid, amount, orderNo, couponNo, style, euid, serviceKind), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<AlipayInfoBean> result = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                        }.getType());
                if (result.isState()) {
                    ChoiceExpertPresenter2.this.orderNo = result.getObj().getNo();
                    send(4, result);
                } else {
                    failed(result.getMsg());
                }
            }
        });
    }

    public void createWechatOrder(String itemId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                  int euid, String serviceKind) {
        getModel().createOrder(buildBody(itemId, uid, amount, orderNo, couponNo, style, euid, serviceKind), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<WechatInfoBean> result = parseWechat(response);
                if (result.isState()) {
                    ChoiceExpertPresenter2.this.orderNo = result.getObj().getNo();
                    send(5, result);
                } else {
                    failed(result.getMsg());
                }
            }
        });
    }

    /**
     * The order a coupon covers in full: the server completes it and the screen shows the result.
     */
    public void createCouponOrder(String itemId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                  int euid, String serviceKind) {
        getModel().createOrder(buildBody(itemId, uid, amount, orderNo, couponNo, style, euid, serviceKind), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<WechatInfoBean> result = parseWechat(response);
                if (result.isState() && result.getObj() != null) {
                    ChoiceExpertPresenter2.this.orderNo = result.getObj().getNo();
                }
                if (getView() != null) {
                    getView().onWxPayResult(result);
                }
            }
        });
    }

    public void payByAlipay(final String orderInfo) {
        payWithAlipay(orderInfo, 6);
    }

    public void loadPayFinish() {
        if (orderNo == null) {
            return;
        }
        new CouponModel().loadPayFinish(orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                PayFinishBean result = GsonUtil.getGson().fromJson(response.body().string(), PayFinishBean.class);
                if (getView() != null) {
                    getView().onPayFinish(result);
                }
            }
        });
    }

    private ComResultObjBean<WechatInfoBean> parseWechat(Response response) throws IOException {
        return GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<WechatInfoBean>>() {
        }.getType());
    }

    private void failed(final String msg) {
        if (getView() != null) {
            getView().hideLoadingOnUiThread();
            showMessage(msg);
        }
    }

    private RequestBody buildBody(String itemId, int uid, int amount, String orderNo, String couponNo, String style, int euid,
                                  String serviceKind) {
        JSONObject root = new JSONObject();
        try {
            root.put("style", style);
            root.put("serviceKind", serviceKind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PayOrderBody.of(root, itemId, "Appraisal", uid, amount, euid, orderNo, couponNo);
    }
}
