package com.fenvenix.howmuch.Pro.Common.api;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.api.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * 详情网络接口。
 */
public class ProductApi extends BaseRequest {
    /**
     * 按id获取详情
     */
    public void fetchDetail(String productId, final f callback) {
        // productId is appended as a path segment: "42" gives getUserInfoUrl + "/42".
        ApiClient.enqueueAuthorized(new z.a_2().a(UrlBuilder.create()
                .append(ApiUrls.getUserInfoUrl).append("/").append(productId).build()), callback);
    }
}
