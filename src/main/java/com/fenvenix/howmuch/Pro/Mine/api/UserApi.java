package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class UserApi extends BaseRequest {

    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * query appraisal judge item
     */
    public void loadUserItems(boolean isRefresh, int type, Callback responseCallback) {
        // Refresh resets to 1; otherwise the page advances first, so the first plain call asks for
        // page 1.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        ApiClient.enqueueAuthorized(new Request.Builder() // on load user item
                        .url(UrlBuilder.create()
                                .append(ApiUrls.waitJudgeUrl).append("/")
                                .appendInt(type).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

    /**
     * submit user judge form
     */
    public void submitUserJudge(int aid, int uid, Callback responseCallback) {
        // orginJudge is fixed to true.
        FormBody.Builder form = new FormBody.Builder()
                .add("aid", String.valueOf(aid))
                .add("uid", String.valueOf(uid))
                .add("orginJudge","true");

        ApiClient.executeAuthorized(new Request.Builder() // submit judge item
                        .url(ApiUrls.judgeToRightUrl),
                form.build(),
                responseCallback);
    }

    /**
     * submit user judge body
     */
    public void submitUserBody(RequestBody body, Callback responseCallback) {
        // Same URL as submitUserJudge, but with a body the caller builds.
        ApiClient.executeAuthorized(new Request.Builder() // submit judge item
                        .url(ApiUrls.judgeToRightUrl),
                body,
                responseCallback);
    }

    /**
     * load user info
     */
    public void loadUserInfo(Callback responseCallback) {
        // No path segments are added; the URL is used as is.
        ApiClient.enqueueAuthorized(new Request.Builder() // user info
                        .url(ApiUrls.quickResultUrl),
                responseCallback);
    }

    /**
     * load user orders
     */
    public void loadUserOrders(int id, int uid, Callback responseCallback) {
        // Path is id then uid, in parameter order.
        ApiClient.enqueueAuthorized(new Request.Builder() // get order count
                        .url(UrlBuilder.create()
                                .append(ApiUrls.setUnrecognizedUrl).append("/")
                                .appendInt(id).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
