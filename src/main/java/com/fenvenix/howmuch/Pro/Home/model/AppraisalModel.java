package com.fenvenix.howmuch.Pro.Home.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 鉴定详情（新）：the post, taking it as an expert, withdrawing it, and paying its order.
 */
public class AppraisalModel extends BaseRequest {

    public void loadDetail(int aid, int uid, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.DETAIL).append("/").appendInt(aid)
                .append("/").appendInt(uid).build()), null, callback);
    }

    /**
     * An expert takes the appraisal: the answer says whether it is his and for how many seconds.
     */
    public void receive(int aid, int uid, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.APPRAISAL_RECEIVE).append("/").appendInt(aid)
                .append("/").appendInt(uid).build()), null, callback);
    }

    public void cancelAppraisal(int aid, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.appraisalCancelUrl).append("/")
                .appendInt(aid).append("/").appendInt(uid).build()), callback);
    }

    public void cancelOrder(String orderNo, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.cancelServiceOrderUrl).append("/")
                .append(orderNo).append("/").appendInt(uid).build()), callback);
    }

    /**
     * What is left to pay on the order, with the coupon it holds.
     */
    public void loadOrderInfo(String orderNo, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.orderDetailServiceUrl).append("/")
                .appendInt(uid).append("/").append(orderNo).build()), callback);
    }

    /**
     * The order's price and whom and what it pays for.
     */
    public void loadPayPrice(int uid, String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.zdPriceUrl).append("/")
                .appendInt(uid).append("/").append(orderNo).build()), callback);
    }

    /**
     * payModel 1 Alipay, 2 WeChat.
     */
    public void createOrder(RequestBody body, int payModel, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.PAY_SUBMIT + "?payModel=" + payModel), body, callback);
    }
}
