package com.fenvenix.howmuch.Pro.Mine.presenter;

import com.fenvenix.howmuch.AddNew.activity.ChoicejdActivity;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.presenter.PayOrderBody;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Mine.View.ChoiceZFActivity;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.update.choiceexpert.ChoiceExpertZFActivity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Payment of the appraisal service pages (platform or chief appraisal, or a chosen appraiser): the default coupon
 * (message 111), the price after a coupon (2), the Alipay order (4) and its result (6), the WeChat order (5), the
 * order nothing is left to pay on, and what the result page shows.
 */
public class MinePayPresenter extends BasePresenter<BaseActivity, MinePayModel> {
    /**
     * The order the last payment request made; its result page is asked for in loadPayFinish.
     */
    private String payNo;

    public MinePayPresenter(BaseActivity view, MinePayModel model) {
        super(view, model);
    }

    public void loadCoupon(boolean refresh, int uid, String orderNo, String serviceType) {
        getModel().loadDefaultCoupon(serviceType, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(111, GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class));
            }
        });
    }

    public void loadDiscount(String serviceType, String couponNo) {
        getModel().loadDiscountPrice(serviceType, couponNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(2, GsonUtil.getGson().fromJson(response.body().string(), DiscountMallBean.class));
            }
        });
    }

    public void createAlipayOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String chargeType) {
        createAlipayOrder(referId, uid, amount, orderNo, couponNo, payModel, chargeType, 0, null);
    }

    public void createWechatOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String chargeType) {
        createWechatOrder(referId, uid, amount, orderNo, couponNo, payModel, chargeType, 0, null);
    }

    public void createFreeOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String chargeType) {
        createFreeOrder(referId, uid, amount, orderNo, couponNo, payModel, chargeType, 0, null);
    }

    /**
     * With the appraiser (toUser) and the appraiser's charge type for a chosen appraiser.
     */
    public void createAlipayOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                  int toUser, String chargeType) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, style, toUser, chargeType), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<AlipayInfoBean> result = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                        }.getType());
                if (result.isState()) {
                    payNo = result.getObj().getNo();
                    send(4, result);
                } else {
                    failed(result.getMsg());
                }
            }
        });
    }

    public void createWechatOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                  int toUser, String chargeType) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, style, toUser, chargeType), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<WechatInfoBean> result = parseWechat(response);
                if (result.isState()) {
                    payNo = result.getObj().getNo();
                    send(5, result);
                } else {
                    failed(result.getMsg());
                }
            }
        });
    }

    /**
     * The order a free use or a coupon covers in full: the server completes it and the screen shows the result.
     */
    public void createFreeOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String style,
                                int toUser, String chargeType) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, style, toUser, chargeType), payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<WechatInfoBean> result = parseWechat(response);
                if (result.isState() && result.getObj() != null) {
                    payNo = result.getObj().getNo();
                }
                if (getView() instanceof ChoiceZFActivity) {
                    ((ChoiceZFActivity) getView()).handleFreeOrderResult(result);
                } else if (getView() instanceof ChoiceExpertZFActivity) {
                    ((ChoiceExpertZFActivity) getView()).onWechatPayResult(result);
                } else if (getView() instanceof ChoicejdActivity) {
                    ((ChoicejdActivity) getView()).onWechatPayResult(result);
                }
            }
        });
    }

    public void startAlipay(final String orderInfo) {
        payWithAlipay(orderInfo, 6);
    }

    public void loadPayFinish() {
        if (payNo == null) {
            return;
        }
        new CouponModel().loadPayFinish(payNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                PayFinishBean result = GsonUtil.getGson().fromJson(response.body().string(), PayFinishBean.class);
                if (getView() instanceof ChoiceZFActivity) {
                    ((ChoiceZFActivity) getView()).showPayFinishDialog(result);
                } else if (getView() instanceof ChoiceExpertZFActivity) {
                    ((ChoiceExpertZFActivity) getView()).onPayFinish(result);
                } else if (getView() instanceof ChoicejdActivity) {
                    ((ChoicejdActivity) getView()).onPayFinish(result);
                }
            }
        });
    }

    private ComResultObjBean<WechatInfoBean> parseWechat(Response response) throws IOException {
        return GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<WechatInfoBean>>() {
        }.getType());
    }

    private void failed(String msg) {
        if (getView() != null) {
            getView().hideLoadingOnUiThread();
            showMessage(msg);
        }
    }

    private RequestBody buildBody(String referId, int uid, int amount, String orderNo, String couponNo, String style, int toUser,
                                  String chargeType) {
        JSONObject root = new JSONObject();
        try {
            root.put("style", style);
            if (chargeType != null) {
                root.put("chargeType", chargeType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PayOrderBody.of(root, referId, "Appraisal", uid, amount, toUser, orderNo, couponNo);
    }
}
