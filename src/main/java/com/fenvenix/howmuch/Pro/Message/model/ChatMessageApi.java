/*
 * Builds and sends the authorized HTTP requests for a one-to-one chat: sending a message and
 * fetching one page of the conversation. The page counter lives on the instance, so the page a
 * fetch asks for depends on the calls made before it.
 */
package com.fenvenix.howmuch.Pro.Message.model;

import android.net.Uri;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class ChatMessageApi extends BaseRequest {
    /**
     * Starts at 0, so a first fetchChats without refresh still asks for page 1.
     */
    public int page = 0;
    public int pageSize = 10;

    public void sendMessage(String userid, String friend, String message, Callback callback) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.privateUrl)
                        .append("/").append(userid)
                        .append("/").append(friend)
                        .append("?msg=").append(Uri.encode(message))
                        .build());
        ApiClient.enqueueAuthorized(request, callback);
    }

    public void fetchChats(String userid, String friend, boolean refresh, Callback callback) {
        if (refresh) {
            page = 1;
        } else {
            // After a refresh sets page 1, the next two non-refresh calls ask for pages 2 and then
            // 3.
            page++;
        }
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(ApiUrls.chatsUrl)
                        .append("/").append(userid)
                        .append("/").append(friend)
                        .append("/").appendInt(page)
                        .append("/").appendInt(pageSize)
                        .build());
        ApiClient.executeAuthorized(request, null, callback);
    }
}
