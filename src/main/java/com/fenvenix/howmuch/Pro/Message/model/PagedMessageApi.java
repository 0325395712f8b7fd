package com.fenvenix.howmuch.Pro.Message.model;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.base.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Each instance keeps its own page counter, which starts at 0, so a first call without refresh
 * also requests page 1.
 */
public abstract class PagedMessageApi extends BaseRequest {
    private int page=0;
    private int pageSize=10;
    public void fetchMessages(String apiStr, int id, boolean refresh, f callback) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // For example, id 42, "Reward" and page 3 give notifiesUrl/42/Reward/3/10.
        z.a r=new z.a().a(UrlBuilder.create()
                .append(ApiUrls.notifiesUrl)
                .append("/").appendInt(id)
                .append("/").append(apiStr)
                .append("/").appendInt(page)
                .append("/").appendInt(pageSize)
                .build());
        ApiClient.executeAuthorized(r,null,callback);
    }
}
