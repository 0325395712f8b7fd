package com.fenvenix.howmuch.update.choicemoney.presenter;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.presenter.PayOrderBody;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.update.choicemoney.ChoiceMoneyActivity;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Payment of the chosen service options for ChoiceMoneyActivity: the default coupon (message 111), the price after
 * a coupon (2), the Alipay order (4) and its result (6), the WeChat order (5), and the order a coupon covers in full.
 */
public class ChoiceMoneyPresenter extends BasePresenter<ChoiceMoneyActivity, MinePayModel> {

    public ChoiceMoneyPresenter(ChoiceMoneyActivity view, MinePayModel model) {
        super(view, model);
    }

    public void getDefaultCoupon(int flag, String serviceType, String goodsType, String orderNo, String couponNo, int uid,
                                 int page, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().loadDefaultCoupon(serviceType, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(111, GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class));
            }
        });
    }

    public void getDiscountPrice(int flag, String serviceType, String goodsType, String orderNo, String couponNo, int uid,
                                 int page, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().loadDiscountPrice(serviceType, couponNo, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                send(2, GsonUtil.getGson().fromJson(response.body().string(), DiscountMallBean.class));
            }
        });
    }

    public void payByAlipay(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String appraisalType,
                            int toUser, String referName, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, appraisalType, toUser, referName, classId, chargeType, serviceIds),
                payModel, new RequestCallback() {
                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        ComResultObjBean<AlipayInfoBean> result = GsonUtil.getGson().fromJson(response.body().string(),
                                new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                                }.getType());
                        if (result.isState()) {
                            send(4, result);
                        } else {
                            payFailed(result.getMsg());
                        }
                    }
                });
    }

    public void payByWechat(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String appraisalType,
                            int toUser, String referName, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, appraisalType, toUser, referName, classId, chargeType, serviceIds),
                payModel, new RequestCallback() {
                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        ComResultObjBean<WechatInfoBean> result = parseWechat(response);
                        if (result.isState()) {
                            send(5, result);
                        } else {
                            payFailed(result.getMsg());
                        }
                    }
                });
    }

    /**
     * The order a coupon covers in full: the server completes it and the screen shows the result.
     */
    public void payByDeduction(String referId, int uid, int amount, String orderNo, String couponNo, int payModel, String appraisalType,
                               int toUser, String referName, int classId, String chargeType, List<Integer> serviceIds) {
        getModel().createOrder(buildBody(referId, uid, amount, orderNo, couponNo, appraisalType, toUser, referName, classId, chargeType, serviceIds),
                payModel, new RequestCallback() {
                    @Override
                    public void onSuccess(Call call, Response response) throws IOException {
                        if (getView() != null) {
                            getView().onWechatPayResult(parseWechat(response));
                        }
                    }
                });
    }

    public void startAlipay(final String orderInfo) {
        payWithAlipay(orderInfo, 6);
    }

    private ComResultObjBean<WechatInfoBean> parseWechat(Response response) throws IOException {
        return GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<WechatInfoBean>>() {
        }.getType());
    }

    private void payFailed(final String msg) {
        if (getView() != null) {
            getView().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().hideLoading();
                        showMessage(msg);
                    }
                }
            });
        }
    }

    private RequestBody buildBody(String referId, int uid, int amount, String orderNo, String couponNo, String appraisalType, int toUser,
                                  String referName, int classId, String chargeType, List<Integer> serviceIds) {
        JSONObject root = new JSONObject();
        try {
            root.put("style", appraisalType);
            root.put("classId", classId);
            root.put("chargeType", chargeType);
            JSONArray ids = new JSONArray();
            if (serviceIds != null) {
                for (Integer id : serviceIds) {
                    ids.put(id);
                }
            }
            root.put("serviceIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PayOrderBody.of(root, referId, referName, uid, amount, toUser, orderNo, couponNo);
    }
}
