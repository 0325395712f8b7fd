package com.fenvenix.howmuch.Pro.Mine.presenter;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderWxDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.OrderCreaterBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.BusinrssFHActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CreatePreOrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailsActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderTrackActivity;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商城订单控制器: buying an item (pre-order, address, create, pay), an order's detail and track, and its state
 * changes (cancel, refund, return, confirm receipt, ship).
 */
public class BusinessPresenter extends BasePresenter<MvpAcitivity, OrderModel> {

    public BusinessPresenter(MvpAcitivity view, OrderModel model) {
        super(view, model);
    }

    /**
     * 预下单: the goods and the total of the item.
     */
    public void loadPreOrder(int itemId) {
        getModel().loadPreOrder(itemId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                OrderCreaterBean bean = GsonUtil.getGson().fromJson(response.body().string(), OrderCreaterBean.class);
                if (getView() instanceof CreatePreOrderActivity) {
                    ((CreatePreOrderActivity) getView()).showOrderInfo(bean);
                }
            }
        });
    }

    /**
     * 地址列表
     */
    public void loadAddressList(int uid) {
        getModel().loadAddressList(uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultItemsBean<List<AddressBean>> bean = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<AddressBean>>>() {
                        }.getType());
                if (getView() instanceof CreatePreOrderActivity) {
                    ((CreatePreOrderActivity) getView()).showAddress(bean);
                } else if (getView() instanceof BusinrssFHActivity) {
                    ((BusinrssFHActivity) getView()).onAddressList(bean);
                }
            }
        });
    }

    /**
     * 创建订单; the reply carries the new order's no.
     */
    public void createOrder(int uid, int itemId, String referType, String useage, String couponNo, int addressId) {
        getModel().createOrder(uid, itemId, referType, useage, couponNo, addressId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                MyOrderWxDetalisBean bean = GsonUtil.getGson().fromJson(response.body().string(), MyOrderWxDetalisBean.class);
                if (getView() instanceof CreatePreOrderActivity) {
                    ((CreatePreOrderActivity) getView()).onOrderCreated(bean);
                }
            }
        });
    }

    /**
     * 支付订单: ShoppingOrderPlatformZFB gives the Alipay order string, ShoppingOrderPlatformWX the WeChat request.
     */
    public void createPayOrder(String orderNo, final String platform) {
        getModel().payOrder(orderNo, platform, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String body = response.body().string();
                if ("ShoppingOrderPlatformWX".equals(platform)) {
                    MyOrderWxDetalisBean bean = GsonUtil.getGson().fromJson(body, MyOrderWxDetalisBean.class);
                    if (getView() instanceof CreatePreOrderActivity) {
                        ((CreatePreOrderActivity) getView()).launchWxPay(bean);
                    } else if (getView() instanceof OrderDetailsActivity) {
                        ((OrderDetailsActivity) getView()).onWxOrderReady(bean);
                    }
                } else {
                    MyOrderDetalisBean bean = GsonUtil.getGson().fromJson(body, MyOrderDetalisBean.class);
                    if (getView() instanceof CreatePreOrderActivity) {
                        ((CreatePreOrderActivity) getView()).onAlipayOrderReady(bean);
                    } else if (getView() instanceof OrderDetailsActivity) {
                        ((OrderDetailsActivity) getView()).onAlipayOrderReady(bean);
                    }
                }
            }
        });
    }

    /**
     * 调起支付宝; payV2 blocks until Alipay returns, so it runs on its own thread.
     */
    public void startAlipay(final String orderInfo) {
        new Thread() {
            @Override
            public void run() {
                MvpAcitivity view = getView();
                if (view != null) {
                    Map<String, String> result = new PayTask(view).payV2(orderInfo, true);
                    if (view instanceof CreatePreOrderActivity) {
                        ((CreatePreOrderActivity) view).handleAlipayResult(result);
                    } else if (view instanceof OrderDetailsActivity) {
                        ((OrderDetailsActivity) view).onAlipayResult(result);
                    }
                }
            }
        }.start();
    }

    /**
     * 订单详情
     */
    public void loadOrderDetail(int uid, String orderNo) {
        getModel().loadOrderDetail(uid, orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                MyOrderDetalisBean bean = GsonUtil.getGson().fromJson(response.body().string(), MyOrderDetalisBean.class);
                if (getView() instanceof OrderDetailsActivity) {
                    ((OrderDetailsActivity) getView()).onOrderDetailLoaded(bean);
                }
            }
        });
    }

    /**
     * 物流跟踪
     */
    public void loadOrderTrack(int uid, String orderNo) {
        getModel().loadOrderTrack(uid, orderNo, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                MyOrderDetalisBean bean = GsonUtil.getGson().fromJson(response.body().string(), MyOrderDetalisBean.class);
                if (getView() instanceof OrderTrackActivity) {
                    ((OrderTrackActivity) getView()).showOrderDetail(bean);
                }
            }
        });
    }

    /**
     * 修改订单状态 (cancel, refund, return, confirm receipt; the merchant ships with the express number).
     */
    public void updateOrderState(int uid, String orderNo, boolean isExp, String expressNo, String summary, String state) {
        getModel().changeOrderState(uid, orderNo, isExp, expressNo, summary, state, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                if (getView() instanceof OrderDetailsActivity) {
                    ((OrderDetailsActivity) getView()).onOrderStatusChanged(bean);
                } else if (getView() instanceof BusinrssFHActivity) {
                    ((BusinrssFHActivity) getView()).onDeliverResult(bean);
                }
            }
        });
    }
}
