/*
 * Builds payment request URLs from ApiUrls and passes each one to ApiClient with the caller's
 * callback. payOrder and loadOrderDefaultCoupon produce the same URLs as the methods of the same
 * names in CommonApi. loadCouponPrice fixes every path segment except the coupon number and uid,
 * and loadPriceSetting overrides a BaseRequest method. No instance state is read.
 */
package com.fenvenix.howmuch.Pro.Common.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * 支付流程网络接口。
 */
public class PayApi extends BaseRequest {
    /**
     * 创建支付订单
     */
    public void payOrder(final RequestBody post, final String PayMethod, int payModel, final Callback callback) {

        // PayMethod picks the query value: "Alipay" gives 1 and "Wechat" gives 2. The tests are
        // independent, so "Wechat" with payModel 3 sends two requests.
        if ("Alipay".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=1"), post, callback);
        }
        if ("Wechat".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=2"), post, callback);
        }
        // The payModel argument is read only here. A null or unmatched PayMethod with a payModel
        // other than 3 sends nothing and never calls the callback.
        if (payModel == 3) {
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=3"), post, callback);
        }
    }

    /**
     * 优惠券服务列表
     */
    public void loadOrderDefaultCoupon(int flag, String serviceType, String goodsType, int uid, String orderNo, final Callback
            callback) {
        // orderNo is sent as the PNo query value after the path.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.defaultCouponPayUrl)
                        .append("/")
                        .appendInt(flag)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").appendInt(uid)
                        .append("?PNo=").append(orderNo)
                        .build()), callback);
    }

    /**
     * 优惠券支付查询
     */
    public void loadCouponPrice(String couponNo, int uid, Callback callback) {
        // The path is fixed apart from couponNo and uid. uid 20 with couponNo "G"
        // gives "/0/PayServiceTypeJian/G/PayGoodsTypeConsignment/20/", trailing slash included.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.couponToPayUrl)
                        .append("/").appendInt(0)
                        .append("/").append("PayServiceTypeJian")
                        .append("/").append(couponNo)
                        .append("/").append("PayGoodsTypeConsignment")
                        .append("/").appendInt(uid)
                        .append("/")
                        .build()), callback);

    }

    /**
     * Overrides the BaseRequest version. typeOfItem becomes one path segment, so "X" gives
     * priceSettingUrl + "/X".
     */
    @Override
    public void loadPriceSetting(String typeOfItem, final Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create().append(ApiUrls.priceSettingUrl).append("/").append(typeOfItem).build()), callback);
    }
}
