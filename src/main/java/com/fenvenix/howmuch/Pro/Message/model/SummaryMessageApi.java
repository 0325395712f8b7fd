package com.fenvenix.howmuch.Pro.Message.model;

import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;

public class SummaryMessageApi extends PagedMessageApi {
    /**
     * Builds delNotifieUrl/userId/messageId and enqueues it. ReplyPresenter uses this to delete a
     * notice.
     */
    public void fetchSummary(int userId, int messageId, f callback) {
        ApiClient.enqueueAuthorized(new z.a()
                .a(UrlBuilder.create()
                        .append(ApiUrls.delNotifieUrl)
                        .append("/").appendInt(userId)
                        .append("/").appendInt(messageId)
                        .build()), callback);
    }
}
