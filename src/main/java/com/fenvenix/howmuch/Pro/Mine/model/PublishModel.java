package com.fenvenix.howmuch.Pro.Mine.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.config.AppConstants;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests of "my appraisals": the list, the service settings (customer service), prices, the order and its payment.
 */
public class PublishModel extends BaseRequest {
    private int pageIndex = 1;

    public void loadServices(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(AppConstants.serviceListUrl), callback);
    }

    /**
     * urgentListUrl/{uid}/{page}/10?all=true: all my appraisals, newest first; a refresh starts at page 1.
     */
    public void loadPublishList(boolean isRefresh, int uid, Callback callback) {
        if (isRefresh) pageIndex = 1;
        else pageIndex++;
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.urgentListUrl).append("/").appendInt(uid).append("/").appendInt(pageIndex)
                .append("/10?all=true").build()), callback);
    }

    public void loadChargePrice(String key, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.priceSettingUrl).append("/").append(key).build()), callback);
    }

    public void loadAppointPrice(int uid, String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.zdPriceUrl).append("/").appendInt(uid).append("/").append(orderNo).build()), callback);
    }

    public void loadOrderInfo(int uid, String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.orderDetailServiceUrl).append("/").appendInt(uid).append("/").append(orderNo).build()), callback);
    }

    public void cancelOrder(String orderNo, int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.cancelServiceOrderUrl).append("/").append(orderNo).append("/").appendInt(uid).build()), callback);
    }

    /**
     * createPayOrderUrl?payModel=1 (Alipay) or 2 (WeChat).
     */
    public void createOrder(RequestBody body, int payModel, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=" + payModel), body, callback);
    }
}
