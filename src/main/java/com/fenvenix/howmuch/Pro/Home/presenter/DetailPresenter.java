/*
 * Presenter for a detail screen: it hands each user action to the HomeRequest model and turns the
 * JSON replies into view updates. Each request method gives the model a callback that parses the
 * body with the shared Gson instance into a bean. Most results reach DetailActivity as Handler
 * messages, told apart by the what codes 1 through 9 and 93. Order, cancel and payment results
 * instead go to their own view methods. Most deliveries first check getView() for null, so replies
 * that arrive after the view is gone are dropped. startAlipay takes a pay-info string and runs the
 * SDK pay task on its own thread.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Bundle;
import android.os.Message;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.ApprasalReplyBean;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.DetailBean;
import com.fenvenix.howmuch.Bean.Home.GetOrSetCollectBean;
import com.fenvenix.howmuch.Bean.Home.RepliesBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.model.HomeRequest;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情-Presenter
 */
public class DetailPresenter extends BasePresenter<DetailActivity, HomeRequest> {
    /**
     * Holds the view and model through BasePresenter; every method below reaches them only through
     * getView() and getModel().
     */
    public DetailPresenter(DetailActivity view, HomeRequest model) {
        super(view, model);
    }

    /**
     * 详情
     */
    public void loadDetail(int id, int uid) {
        // Both failure hooks run the base handling first and then send 93, the same code the
        // success paths send last, so the view gets 93 on each outcome these hooks and branches
        // cover.
        getModel().loadDetail(id, uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(93);
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so each response body
                // can be parsed only once.
                DetailBean bean = GsonUtil.getGson().fromJson(response.body().string(), DetailBean.class);
                // On state true only the Appraisal part, not the whole bean, becomes obj of
                // message 1. On state false the bean's msg text is shown and only 93 is sent.
                if (bean.isState()) {
                    AppraisalDetailBean data = bean.getAppraisal();
                    Message message = Message.obtain();
                    if (getView() != null) {
                        message.what = 1;
                        message.obj = data;
                        getView().getHandler().sendMessage(message);
                        // 93 is sent on a failed call, on an unsuccessful reply, and again right after
                        // message 1. Handler delivers messages in send order, so the view gets the
                        // detail data before this 93.
                        getView().getHandler().sendEmptyMessage(93);
                    }
                } else {
                    showMessage(bean.getMsg());
                    if (getView() != null) {
                        getView().getHandler().sendEmptyMessage(93);
                    }
                }
            }
        });
    }

    /**
     * Uses the same model call and bean type as loadMoreReplies and differs only in the message
     * code, 2 here and 5 there, so the view's handler can treat the two results apart. With no
     * failure overrides, failures get only the base callback's handling.
     */
    public void loadReplies(int id, int uid) {
        getModel().loadReplies(id, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                RepliesBean bean = GsonUtil.getGson().fromJson(response.body().string(), RepliesBean.class);
                if (bean.isState()) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = bean;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * 收藏/取消收藏
     */
    public void toggleCollect(int id, int uid) {
        // The whole bean goes out as message 3. The method takes no flag for the direction, so
        // which state the collect ends in comes only from the reply.
        getModel().toggleCollect(id, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                GetOrSetCollectBean bean = GsonUtil.getGson().fromJson(response.body().string(), GetOrSetCollectBean.class);
                if (bean.isState()) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = bean;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    public void startAppraisal(int id, int uid) {
        // Uses a plain OkHttp Callback instead of RequestCallback, so it must check
        // response.isSuccessful() itself and dismiss the view's loadingDialog on each path.
        getModel().receive(id, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure dismisses the dialog and shows the retry text, but only
                // while the view exists.
                if (getView() != null) {
                    if (getView().loadingDialog.isShowing()) {
                        getView().loadingDialog.dismiss();
                    }
                    showMessage("订单创建失败，请重试");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // The dialog is dismissed only after the body has been read and parsed.
                        ApprasalReplyBean data = GsonUtil.getGson().fromJson(response.body().string(), ApprasalReplyBean.class);
                        if (getView().loadingDialog.isShowing()) {
                            getView().loadingDialog.dismiss();
                        }
                        if (data.isState()) {
                            // A state-true reply can still mean the order was not taken. Only when
                            // obj reports receive true does message 4 go out, carrying obj's
                            // second value; otherwise a fixed text is shown.
                            if (data.getObj().isReceive()) {
                                Message message = Message.obtain();
                                message.obj = data.getObj().getSecond();
                                message.what = 4;
                                if (getView() != null) {
                                    getView().getHandler().sendMessage(message);
                                }
                            } else {
                                showMessage("其他专家正在鉴定");
                            }
                        } else {
                            showMessage(data.getMsg());
                        }
                    } else {
                        // When the status is not successful the body is never read, so close()
                        // releases the response. The outer else does the same when the view is
                        // already gone.
                        response.close();
                        showMessage("订单创建失败，请重试");
                        if (getView().loadingDialog.isShowing()) {
                            getView().loadingDialog.dismiss();
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Passes the caller's own callback straight through, so parsing and any view update for this
     * request happen outside this presenter.
     */
    public void toggleConcern(int uid, int targetUid, Callback callback) {
        getModel().toggleConcern(uid, targetUid, callback);
    }

    /**
     * The overrides only call super, so failures behave as the base callback does. Unlike
     * loadDetail, no message reaches the view on failure.
     */
    public void loadMoreReplies(int id, int uid) {
        getModel().loadReplies(id, uid, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                RepliesBean data = GsonUtil.getGson().fromJson(response.body().string(), RepliesBean.class);
                if (data.isState()) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = data;
                    if (getView() != null) {
                        getView().getHandler().sendMessage(message);
                    }
                } else {
                    showMessage(data.getMsg());
                }
            }
        });
    }

    /**
     * 举报
     */
    public void report(int targetId, int uid, String desc) {
        // The reply is parsed as ChangePwdBean and read only for state and msg. On success the
        // view's reportDialog is dismissed if it exists and is showing.
        getModel().reportReply(targetId, uid, desc, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (bean.isState()) {
                    showMessage("举报成功");
                    if (getView() != null && getView().reportDialog != null && getView().reportDialog.isShowing()) {
                        getView().reportDialog.dismiss();
                    }
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * Unlike report, no dialog is touched; the outcome is shown only as text.
     */
    public void reportAppraisal(int id, int uid) {
        getModel().reportAppraisal(id, uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (bean.isState()) {
                    showMessage("举报成功");
                } else {
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    /**
     * 加载可用的卡券
     *
     * @param isRefresh 是否刷新
     */
    public void loadCoupons(boolean isRefresh, int uid, String orderNo) {
        // The first argument 0 and the two type strings are fixed; only uid and orderNo vary
        // per call.
        getModel().loadDefaultCoupon(0, "PayServiceTypeJian", "PayGoodsTypeConsignment", uid, orderNo, new RequestCallback() {
            // This message carries its data in a Bundle: the parsed bean under couponsDetails and
            // the caller's isRefresh flag under isRefresh. The handler therefore receives both
            // from one message. No state check is made, so the bean is sent whatever the reply's
            // state. If reading the body throws IOException, it is printed and nothing is sent.
            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    ChoseCouponBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChoseCouponBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("couponsDetails", bean);
                    bundle.putBoolean("isRefresh", isRefresh);
                    // new Message() is used instead of Message.obtain(), so this message is not
                    // taken from the shared pool.
                    Message message = new Message();
                    message.what = 6;
                    message.setData(bundle);
                    getView().getHandler().sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取订单信息
     */
    public void loadOrderInfo(String orderNO) {
        // The user id comes from MyApp.get_id() rather than a parameter. The parsed bean goes
        // straight to onOrderInfo, with no Handler message and no state check.
        getModel().loadOrderInfo(orderNO, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OrderInfoBean bean = GsonUtil.getGson().fromJson(response.body().string(), OrderInfoBean.class);
                if (getView() != null) {
                    getView().onOrderInfo(bean);
                }
            }
        });
    }

    public void cancelOrder(String orderNO) {
        getModel().cancelOrder(orderNO, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    // Any exception, including a Gson parse error, is caught and printed, so a bad
                    // reply leads to no call to onCancelOrderResult.
                    QxOrderBean bean = GsonUtil.getGson().fromJson(response.body().string(), QxOrderBean.class);
                    if (getView() != null) {
                        getView().onCancelOrderResult(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadUrgentPrice(String chargeType) {
        // Message 8 carries the bean on state true. A failed request, a failed response or state
        // false each send the empty message 9. An exception while reading or parsing is only
        // printed and sends neither code.
        getModel().loadPriceSetting(chargeType, new RequestCallback() {
            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(9);
                }
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().getHandler().sendEmptyMessage(9);
                }
            }

            @Override
            public void onSuccess(Call call, Response response) {
                try {
                    UrgentPriceBean bean = GsonUtil.getGson().fromJson(response.body().string(), UrgentPriceBean.class);
                    if (bean.isState()) {
                        Message msg = obtainMessage();
                        if (getView() != null) {
                            msg.what = 8;
                            msg.obj = bean;
                            if (getView() != null) {
                                getView().getHandler().sendMessage(msg);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().getHandler().sendEmptyMessage(9);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadDiscountMall(String couponNo) {
        // Only a request failure is overridden; it calls showNetworkError and the base handling
        // only while the view exists. A response failure falls through to the base callback, and
        // success sends the bean as message 7 with no state check.
        getModel().loadDiscountPrice(couponNo, MyApp.get_id(), new RequestCallback() {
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
                    DiscountMallBean data = GsonUtil.getGson().fromJson(response.body().string(), DiscountMallBean.class);
                    Message message = new Message();
                    message.what = 7;
                    message.obj = data;
                    getView().getHandler().sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void payByAlipay(int referId, int fromID, int amount, String orderNO, String couponNo, int payModel) {
        // The body, the channel string Alipay and payModel go to submitPayment. The reply is
        // parsed with a TypeToken because ComResultObjBean is generic, and Gson needs the full
        // AlipayInfoBean type to build obj.
        RequestBody body = buildPayRequest(referId, fromID, amount, orderNO, couponNo);
        getModel().submitPayment(body, "Alipay", payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                ComResultObjBean<AlipayInfoBean> bean = GsonUtil.getGson().fromJson(json,
                        new TypeToken<ComResultObjBean<AlipayInfoBean>>(){}.getType());
                if (getView() != null) {
                    getView().onAlipayInfo(bean);
                }
            }

            // Both failure hooks call hideLoading after the base handling, so the view's loading
            // indicator is hidden when no pay info will arrive.
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                getView().hideLoading();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                getView().hideLoading();
            }
        });
    }

    /**
     * 微信支付
     */
    public void payByWechat(int referId, int fromID, int amount, String orderNO, String couponNo, int payModel) {
        // Follows the same flow as payByAlipay, with the channel Wechat and WechatInfoBean as the
        // obj type. The result goes to onWechatInfo.
        RequestBody body = buildPayRequest(referId, fromID, amount, orderNO, couponNo);
        getModel().submitPayment(body, "Wechat", payModel, new RequestCallback() {
            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                getView().hideLoading();
            }

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                getView().hideLoading();
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                ComResultObjBean<WechatInfoBean> bean = GsonUtil.getGson().fromJson(json,
                        new TypeToken<ComResultObjBean<WechatInfoBean>>(){}.getType());
                if (getView() != null) {
                    getView().onWechatInfo(bean);
                }
            }

        });
    }

    /**
     * 不指定支付方式的支付请求
     */
    public void payByWechatDirect(int referId, int fromID, int amount, String orderNO, String couponNo, int payModel) {
        RequestBody body = buildPayRequest(referId, fromID, amount, orderNO, couponNo);
        // Sends null as the channel string and overrides only onSuccess, so failures get just the
        // base handling. The reply is parsed with the WechatInfoBean type but delivered to
        // onWechatPaid.
        getModel().submitPayment(body, null, payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String json = response.body().string();
                ComResultObjBean<WechatInfoBean> bean = GsonUtil.getGson().fromJson(json,
                        new TypeToken<ComResultObjBean<WechatInfoBean>>(){}.getType());
                if (getView() != null) {
                    getView().onWechatPaid(bean);
                }
            }
        });
    }

    /**
     * 构建支付请求
     */
    private RequestBody buildPayRequest(int referId, int fromID, int amount, String orderNO, String couponNo) {
        // Builds nested JSON: a top-level style holding the string 4, plus a reward object. For
        // example, referId 12, fromID 3, amount 500, orderNO A1 and an empty couponNo give reward
        // with referID 12, fromID 3, amount 500 and orderNO A1. A null or empty orderNO or
        // couponNo is left out rather than sent as an empty key.
        JSONObject json = new JSONObject();
        JSONObject reward = new JSONObject();
        try {
            json.put("style", "4");
            reward.put("referID", referId);
            reward.put("fromID", fromID);
            reward.put("amount", amount);
            if (orderNO != null && !"".equals(orderNO)) {
                reward.put("orderNO", orderNO);
            }
            if (couponNo != null && !"".equals(couponNo)) {
                reward.put("couponNo", couponNo);
            }
            json.put("reward", reward);
        } catch (JSONException e) {
            // A JSONException is only printed, so the body is still built from whatever was put
            // before the failure.
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        // This two-argument create takes the media type first and sends the string as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
    }

    /**
     * 发起支付宝支付并回传结果
     */
    public void startAlipay(final String payInfo) {
        // payV2 blocks until the payment flow returns, so it runs on a new thread. Its second
        // argument true asks the SDK to show its own loading indicator. onPayResult is called on
        // this background thread with the result map, and only if the view still exists.
        new Thread(){
            @Override
            public void run() {
                // PayTask is built from the activity, so getView() must be non-null when run
                // starts.
                PayTask alipay = new PayTask(getView());
                Map<String, String> result = alipay.payV2(payInfo, true);
                if (getView() != null) {
                    getView().onPayResult(result);
                }
            }
        }.start();
    }
}
