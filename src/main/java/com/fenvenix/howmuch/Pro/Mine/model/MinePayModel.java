package com.fenvenix.howmuch.Pro.Mine.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests of the appraisal payment screens: the default coupon, the price after a coupon, and the order to pay.
 */
public class MinePayModel extends BaseRequest {

    /**
     * defaultCouponPayUrl/0/{serviceType}/PayGoodsTypeConsignment/{uid}
     */
    public void loadDefaultCoupon(String serviceType, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.defaultCouponPayUrl).append("/0/").append(serviceType)
                .append("/PayGoodsTypeConsignment/").appendInt(uid).build()), callback);
    }

    /**
     * couponToPayUrl/0/{serviceType}/{couponNo}/PayGoodsTypeConsignment/{uid}
     */
    public void loadDiscountPrice(String serviceType, String couponNo, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.couponToPayUrl).append("/0/").append(serviceType).append("/").append(couponNo)
                .append("/PayGoodsTypeConsignment/").appendInt(uid).build()), callback);
    }

    /**
     * createPayOrderUrl?payModel=1 (Alipay), 2 (WeChat) or 3 (nothing left to pay).
     */
    public void createOrder(RequestBody body, int payModel, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=" + payModel), body, callback);
    }
}
