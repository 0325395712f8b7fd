/*
 * Pages notices through the inherited fetchMessages and adds deleteNotice, which sends an
 * authorized request built from the user id and the message id. For example, user 42 and message 7
 * give delNotifieUrl/42/7.
 */
package com.fenvenix.howmuch.Pro.Message.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;

public class SummaryMessageApi extends PagedMessageApi {
    public void deleteNotice(int userId, int messageId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.delNotifieUrl)
                        .append("/").appendInt(userId)
                        .append("/").appendInt(messageId)
                        .build()), callback);
    }
}
