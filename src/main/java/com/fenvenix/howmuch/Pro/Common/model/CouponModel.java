package com.fenvenix.howmuch.Pro.Common.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.config.ApiUrls;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Model of the coupon pickers and the newer publish screens (description, photos): the common requests.
 */
public class CouponModel extends CommonApi {

    /**
     * The temporary credentials for uploading photos to the bucket.
     */
    public void loadOssToken(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(ApiUrls.ossTokenUrl), callback);
    }

    /**
     * What the payment result of an order shows: payFinishUrl/{orderNo}.
     */
    public void loadPayFinish(String orderNo, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.payFinishUrl).append("/").append(orderNo).build()), callback);
    }

    /**
     * The image configured under the key: imageConfigUrl/{key}.
     */
    public void loadTopImage(String key, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.imageConfigUrl).append("/").append(key).build()), callback);
    }

    /**
     * The share of fakes in the category and in the brand: truthRateUrl/{classId}/{secondId}.
     */
    public void loadTruthRate(int classId, int secondId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.truthRateUrl).append("/").appendInt(classId).append("/").appendInt(secondId).build()), callback);
    }
}
