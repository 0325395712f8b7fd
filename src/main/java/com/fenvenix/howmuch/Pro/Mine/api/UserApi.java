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
    public void loadWaitJudgeItems(boolean isRefresh, int classId, Callback responseCallback) {
        // Refresh resets to 1; otherwise the page advances first, so the first plain call asks for
        // page 1.
        if (isRefresh) pageIndex = 1;
        else pageIndex ++;
        ApiClient.enqueueAuthorized(new Request.Builder() // wait judge items
                        .url(UrlBuilder.create()
                                .append(ApiUrls.waitJudgeUrl).append("/")
                                .appendInt(classId).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

    /**
     * accept the original judge
     */
    public void acceptJudge(int aid, int uid, Callback responseCallback) {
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
     * submit judge body
     */
    public void submitJudge(RequestBody body, Callback responseCallback) {
        // Same URL as acceptJudge, but with a body the caller builds.
        ApiClient.executeAuthorized(new Request.Builder() // submit judge item
                        .url(ApiUrls.judgeToRightUrl),
                body,
                responseCallback);
    }

    /**
     * load quick results
     */
    public void loadQuickResult(Callback responseCallback) {
        // No path segments are added; the URL is used as is.
        ApiClient.enqueueAuthorized(new Request.Builder() // quick result
                        .url(ApiUrls.quickResultUrl),
                responseCallback);
    }

    /**
     * set unrecognized
     */
    public void setUnrecognized(int aid, int uid, Callback responseCallback) {
        // Path is aid then uid, in parameter order.
        ApiClient.enqueueAuthorized(new Request.Builder() // set unrecognized
                        .url(UrlBuilder.create()
                                .append(ApiUrls.setUnrecognizedUrl).append("/")
                                .appendInt(aid).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }
}
