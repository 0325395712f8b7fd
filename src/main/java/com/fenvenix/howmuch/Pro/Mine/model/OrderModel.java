package com.fenvenix.howmuch.Pro.Mine.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Shop order requests of the buy, detail, track and ship screens; paying and state changes as in MyOrderModel.
 */
public class OrderModel extends MyOrderModel {

    /**
     * 预下单 shopPreOrderUrl/{itemId}
     */
    public void loadPreOrder(int itemId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopPreOrderUrl).append("/").appendInt(itemId).build()), callback);
    }

    /**
     * 创建订单 shopCreateOrderUrl/{uid}/{itemId}/{addressId}?referType=&useage=[&couponNo=]
     */
    public void createOrder(int uid, int itemId, String referType, String useage, String couponNo, int addressId,
                            Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopCreateOrderUrl).append("/")
                .appendInt(uid).append("/")
                .appendInt(itemId).append("/")
                .appendInt(addressId)
                .append("?referType=").append(referType)
                .append("&useage=").append(useage)
                .append(couponNo == null ? "" : "&couponNo=" + couponNo)
                .build()), callback);
    }

    /**
     * 订单详情 shopOrderDetailUrl/{uid}/{orderNo}
     */
    public void loadOrderDetail(int uid, String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopOrderDetailUrl).append("/")
                .appendInt(uid).append("/")
                .append(orderNo).build()), callback);
    }

    /**
     * 物流信息 shopOrderTrackUrl/{uid}/{orderNo}
     */
    public void loadOrderTrack(int uid, String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.shopOrderTrackUrl).append("/")
                .appendInt(uid).append("/")
                .append(orderNo).build()), callback);
    }

    /**
     * 地址列表 addressWithUidUrl/{uid}
     */
    public void loadAddressList(int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.addressWithUidUrl).append("/").appendInt(uid).build()), callback);
    }
}
