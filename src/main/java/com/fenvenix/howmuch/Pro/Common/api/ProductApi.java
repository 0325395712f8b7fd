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
     * 按手机号获取用户信息
     */
    public void loadUserInfo(String mobile, final Callback callback) {
        // mobile is appended as a path segment: "42" gives getUserInfoUrl + "/42".
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.getUserInfoUrl).append("/").append(mobile).build()), callback);
    }
}
