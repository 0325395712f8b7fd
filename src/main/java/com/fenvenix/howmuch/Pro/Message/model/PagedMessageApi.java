/*
 * Shared paging for notice lists. fetchMessages builds a notice URL from the user id, notice type,
 * page and page size, then sends it with authorization. Each instance keeps its own private page
 * counter, so every subclass instance pages on its own.
 */
package com.fenvenix.howmuch.Pro.Message.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public abstract class PagedMessageApi extends BaseRequest {
    /**
     * Starts at 0, so a non-refresh first call asks for page 1 just as a refresh would.
     */
    private int page=0;
    private int pageSize=10;
    public void fetchMessages(String noticeType, int uid, boolean refresh, Callback callback) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // For example, uid 42, "Reward" and page 3 give notifiesUrl/42/Reward/3/10.
        Request.Builder request=new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.notifiesUrl)
                .append("/").appendInt(uid)
                .append("/").append(noticeType)
                .append("/").appendInt(page)
                .append("/").appendInt(pageSize)
                .build());
        ApiClient.executeAuthorized(request,null,callback);
    }
}
