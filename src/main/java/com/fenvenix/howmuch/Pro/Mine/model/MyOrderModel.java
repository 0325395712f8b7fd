package com.fenvenix.howmuch.Pro.Mine.model;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Shop order requests of the order lists: a page of orders, paying an order and moving an order to another state.
 */
public class MyOrderModel extends BaseRequest {

    /**
     * 订单列表 shopOrdersUrl/{uid}/{state|all}/{page}/{size}[?merchant=true]
     */
    public void loadOrders(int uid, String state, int pageIndex, boolean merchant, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopOrdersUrl).append("/")
                .appendInt(uid).append("/")
                .append(state).append("/")
                .appendInt(pageIndex).append("/")
                .appendInt(10)
                .append(merchant ? "?merchant=true" : "")
                .build()), callback);
    }

    /**
     * 支付订单 shopPayUrl/{orderNo}/{ShoppingOrderPlatformZFB|ShoppingOrderPlatformWX}
     */
    public void payOrder(String orderNo, String platform, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopPayUrl).append("/")
                .append(orderNo).append("/")
                .append(platform)
                .build()), callback);
    }

    /**
     * 修改订单状态 form {uid, no, isExp, expressNo, summary, state}
     */
    public void changeOrderState(int uid, String orderNo, boolean isExp, String expressNo, String summary, String state,
                                 Callback callback) {
        FormBody form = new FormBody.Builder()
                .add("uid", String.valueOf(uid))
                .add("no", orderNo)
                .add("isExp", String.valueOf(isExp))
                .add("expressNo", expressNo == null ? "" : expressNo)
                .add("summary", summary == null ? "" : summary)
                .add("state", state)
                .build();
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.shopOrderStateUrl), form, callback);
    }
}
