package com.fenvenix.howmuch.Pro.Common.api;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * 详情网络接口。
 */
public class ProductApi extends BaseRequest {
    /**
     * 按id获取详情
     */
    public void fetchDetail(String productId, final Callback callback) {
        // productId is appended as a path segment: "42" gives getUserInfoUrl + "/42".
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.getUserInfoUrl).append("/").append(productId).build()), callback);
    }
}
