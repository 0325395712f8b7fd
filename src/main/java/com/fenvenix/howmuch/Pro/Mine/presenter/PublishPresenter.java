/*
 * Drives two screens from one presenter, chosen by constructor. MyPublishFragment with ReleaseApi
 * handles the published list; MyPublishNewActivity with PublishModel handles everything else,
 * recovered by the newView() and publishModel() casts. List loads call the view directly. Price
 * lookups and order creation report through send with a numeric code, while order info,
 * cancellation and the Alipay result call the activity. Order creation runs through
 * buildOrderBody, which fills style and optional serviceIds and hands them to PayOrderBody.of.
 * createOrder then parses the reply into the bean type the caller names and sends it with the
 * caller's code. The casts assume each method is called on a presenter built with the matching
 * constructor.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import okhttp3.RequestBody;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Common.ZdPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.model.RequestApi;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.presenter.PayOrderBody;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishNewActivity;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseApi;
import com.fenvenix.howmuch.Pro.Mine.model.PublishModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Loads published items for MyPublishFragment for the id from MyApp.get_id(). For MyPublishNewActivity it loads my
 * appraisals, their prices and orders, and pays or cancels an order.
 */
public class PublishPresenter extends BasePresenter<BaseView, RequestApi> {
    /**
     * Pairs MyPublishFragment with ReleaseApi, for loadPublished.
     */
    public PublishPresenter(MyPublishFragment view, ReleaseApi model) {
        super(view, model);
    }

    /**
     * Pairs MyPublishNewActivity with PublishModel, for every other public method.
     */
    public PublishPresenter(MyPublishNewActivity view, PublishModel model) {
        super(view, model);
    }

    public void loadPublished(final boolean isRefresh) {
        ((ReleaseApi) getModel()).loadReleases(isRefresh, MyApp.get_id(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Raised before the view check, so it runs even after the fragment is gone.
                onNetworkError();
                if(getView()!=null){
                    ((MyPublishFragment) getView()).finishLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        ComResultItemsBean<List<ItemDetailBean>> itemDetailBean = GsonUtil.getGson()
                                .fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<ItemDetailBean>>>() {
                                }.getType());
                        // Checked again after parsing, in case the fragment detached while the
                        // body was read.
                        if (getView() != null) {
                            ((MyPublishFragment) getView()).onItemsLoaded(itemDetailBean, isRefresh);
                        }
                    } else {
                        // Closed before the error hook, since the body is not read here.
                        response.close();
                        onServerError();
                        ((MyPublishFragment) getView()).finishLoading();
                    }
                }
            }
        });
    }

    /**
     * Casts the stored view; it holds a MyPublishNewActivity when the second constructor was used.
     */
    private MyPublishNewActivity newView() {
        return (MyPublishNewActivity) getView();
    }

    private PublishModel publishModel() {
        return (PublishModel) getModel();
    }

    /**
     * The service settings, for the customer service ids.
     */
    public void loadInitData() {
        // Only onSuccess is overridden; failures keep RequestCallback's default handling.
        publishModel().loadServices(new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Parsed before the view check, so the body is read even once the activity has
                // gone.
                ImgInfoBean info = GsonUtil.getGson().fromJson(response.body().string(), ImgInfoBean.class);
                if (getView() != null) {
                    newView().handleKefuInfo(info);
                }
            }
        });
    }

    public void requestPublishList(final boolean isRefresh) {
        publishModel().loadPublishList(isRefresh, MyApp.get_id(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    newView().finishRefresh();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Nothing is delivered once the activity has detached.
                if (getView() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ComResultItemsBean<List<PublishJiajiBean>> result = GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultItemsBean<List<PublishJiajiBean>>>() {
                            }.getType());
                    newView().onListLoaded(result, isRefresh);
                } else {
                    response.close();
                    onServerError();
                    // finishRefresh serves both a transport failure and a non-success status.
                    newView().finishRefresh();
                }
            }
        });
    }

    public void loadChargePrice(String key) {
        publishModel().loadChargePrice(key, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The parsed UrgentPriceBean goes out through send with code 8, instead of a
                // direct view call and with no view check here.
                send(8, GsonUtil.getGson().fromJson(response.body().string(), UrgentPriceBean.class));
            }
        });
    }

    public void loadAppointPrice(int uid, String orderNo, boolean refresh) {
        publishModel().loadAppointPrice(uid, orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Same pattern as loadChargePrice, with code 88 and a ZdPriceBean.
                send(88, GsonUtil.getGson().fromJson(response.body().string(), ZdPriceBean.class));
            }
        });
    }

    public void loadOrderPrice(String orderNo) {
        // The user id comes from MyApp.get_id(), not from a parameter.
        publishModel().loadOrderInfo(MyApp.get_id(), orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OrderInfoBean info = GsonUtil.getGson().fromJson(response.body().string(), OrderInfoBean.class);
                if (getView() != null) {
                    newView().onOrderInfo(info);
                }
            }
        });
    }

    public void cancelOrder(String orderNo) {
        publishModel().cancelOrder(orderNo, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Parsed before the view check, then passed to onCancelOrder as is, whatever its
                // state.
                QxOrderBean result = GsonUtil.getGson().fromJson(response.body().string(), QxOrderBean.class);
                if (getView() != null) {
                    newView().onCancelOrder(result);
                }
            }
        });
    }

    public void requestAlipayOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                   String orderStyle, int toUser, String referName) {
        // Plain order: buildOrderBody gets null addValueIds, so the body has no serviceIds, and a
        // successful reply is sent as code 4 with an AlipayInfoBean payload.
        createOrder(buildOrderBody(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, null), payModel, 4,
                new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                }.getType());
    }

    public void requestWechatOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                   String orderStyle, int toUser, String referName) {
        // Same as requestAlipayOrder except for code 5 and a WechatInfoBean payload.
        createOrder(buildOrderBody(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, null), payModel, 5,
                new TypeToken<ComResultObjBean<WechatInfoBean>>() {
                }.getType());
    }

    /**
     * The order of a class appraisal with its added services (addValueIds).
     */
    public void requestAlipayServiceOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                          String orderStyle, int toUser, String referName, int classId, String chargeType,
                                          List<Integer> addValueIds) {
        // Differs from requestAlipayOrder only in passing addValueIds, which become the serviceIds
        // array.
        createOrder(buildOrderBody(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, addValueIds), payModel, 4,
                new TypeToken<ComResultObjBean<AlipayInfoBean>>() {
                }.getType());
    }

    public void requestWechatServiceOrder(String referId, int uid, int amount, String orderNo, String couponNo, int payModel,
                                          String orderStyle, int toUser, String referName, int classId, String chargeType,
                                          List<Integer> addValueIds) {
        // WeChat counterpart with serviceIds: code 5 and a WechatInfoBean payload.
        createOrder(buildOrderBody(referId, uid, amount, orderNo, couponNo, orderStyle, toUser, referName, addValueIds), payModel, 5,
                new TypeToken<ComResultObjBean<WechatInfoBean>>() {
                }.getType());
    }

    /**
     * Runs the Alipay payment on its own thread; the view gets the result.
     */
    public void payByAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask is built on the activity, so the view must still be attached when the
                // thread starts.
                if (getView() != null) {
                    Map<String, String> result = new PayTask(newView()).payV2(orderInfo, true);
                    // Checked again because the payment can outlast the activity.
                    if (getView() != null) {
                        newView().onAlipayResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * what and type come from the caller. For example, requestWechatOrder passes 5 and
     * ComResultObjBean<WechatInfoBean>, so a reply with state true is sent as code 5 carrying that
     * bean. A false state calls hideLoadingOnUiThread and shows the server's msg, but only when a
     * view is attached.
     */
    private void createOrder(RequestBody body, int payModel, final int what, final Type type) {
        publishModel().createOrder(body, payModel, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultObjBean<?> result = GsonUtil.getGson().fromJson(response.body().string(), type);
                if (result.isState()) {
                    // send is reached without a view check on this path.
                    send(what, result);
                } else if (getView() != null) {
                    newView().hideLoadingOnUiThread();
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * Always sets style. Adds serviceIds only when addValueIds is non-null, so an empty list still
     * yields an empty array; for example, [3, 7] gives serviceIds [3,7]. The remaining order
     * fields go to PayOrderBody.of together with root.
     */
    private RequestBody buildOrderBody(String referId, int uid, int amount, String orderNo, String couponNo, String orderStyle,
                                       int toUser, String referName, List<Integer> addValueIds) {
        JSONObject root = new JSONObject();
        try {
            root.put("style", orderStyle);
            if (addValueIds != null) {
                JSONArray ids = new JSONArray();
                for (Integer id : addValueIds) {
                    ids.put(id);
                }
                root.put("serviceIds", ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PayOrderBody.of(root, referId, referName, uid, amount, toUser, orderNo, couponNo);
    }
}
