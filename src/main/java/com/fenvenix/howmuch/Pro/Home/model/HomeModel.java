package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * Requests of the newer home feeds: the fake-rate statistics and the paged appraisal list.
 */
public class HomeModel extends BaseRequest {
    private int pageSize = 10;
    /**
     * 1-based page cursor kept across calls, so one instance should serve one list.
     */
    private int pageIndex = 1;

    /**
     * 请求 fakeRateUrl: truth/fake totals and each brand's fake rate
     */
    public void loadFakeRate(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(ApiUrls.fakeRateUrl), callback);
    }

    /**
     * 分页请求 COMMENT_LIST/{uid}/{classifyId}/{sort}/{page}/{size}, refresh starts again at page 1
     */
    public void loadItems(int uid, String classifyId, String sort, String keywords, boolean isRefresh, Callback callback) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        UrlBuilder urlBuilder = UrlBuilder.create().append(ApiUrls.COMMENT_LIST).append("/").appendInt(uid).append("/").append(classifyId)
                .append("/").append(sort).append("/").appendInt(pageIndex).append("/").appendInt(pageSize);
        if (keywords != null) {
            urlBuilder.append("?keywords=").append(keywords);
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuilder.buildEncoded(true)), callback);
        } else {
            ApiClient.enqueueAuthorized(new Request.Builder().url(urlBuilder.build()), callback);
        }
    }
}
