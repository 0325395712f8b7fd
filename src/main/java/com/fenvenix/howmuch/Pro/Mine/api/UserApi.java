package com.fenvenix.howmuch.Pro.Mine.api;

import c.aa;
import c.f;
import c.p;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

public class UserApi extends BaseRequest {

    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * query appraisal judge item
     */
    public void loadUserItems(boolean isRefresh, int type, f responseCallback) {
        // Refresh resets to 1; otherwise the page advances first, so the first plain call asks for
        // page 2.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        ApiClient.enqueueAuthorized(new z.a_2() // on load user item
                        .a(UrlBuilder.create()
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
    public void submitUserJudge(int uid, int type, f responseCallback) {
        // The uid argument is sent as aid and type is sent as uid, with orginJudge fixed to true.
        p.a_2 form = new p.a_2()
                .a("aid", String.valueOf(uid))
                .a("uid", String.valueOf(type))
                .a("orginJudge","true");

        ApiClient.executeAuthorized(new z.a_2() // submit judge item
                        .a(ApiUrls.judgeToRightUrl),
                form.a(),
                responseCallback);
    }

    /**
     * submit user judge body
     */
    public void submitUserBody(aa body, f responseCallback) {
        // Same URL as submitUserJudge, but with a body the caller builds.
        ApiClient.executeAuthorized(new z.a_2() // submit judge item
                        .a(ApiUrls.judgeToRightUrl),
                body,
                responseCallback);
    }

    /**
     * load user info
     */
    public void loadUserInfo(f responseCallback) {
        // No path segments are added; the URL is used as is.
        ApiClient.enqueueAuthorized(new z.a_2() // user info
                        .a(ApiUrls.quickResultUrl),
                responseCallback);
    }

    /**
     * load user orders
     */
    public void loadUserOrders(int id, int type, f responseCallback) {
        // Path is id then type, in parameter order.
        ApiClient.enqueueAuthorized(new z.a_2() // get order count
                        .a(UrlBuilder.create()
                                .append(ApiUrls.setUnrecognizedUrl).append("/")
                                .appendInt(id).append("/")
                                .appendInt(type)
                                .build()),
                responseCallback);
    }
}
