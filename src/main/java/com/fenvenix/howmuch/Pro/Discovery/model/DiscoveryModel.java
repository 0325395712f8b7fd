package com.fenvenix.howmuch.Pro.Discovery.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * Requests of the discovery tab.
 */
public class DiscoveryModel extends BaseRequest {
    /**
     * 请求 unreadCountUrl/{uid}
     */
    public void loadUnreadCount(int uid, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.unreadCountUrl).append("/").appendInt(uid).build()), callback);
    }
}
