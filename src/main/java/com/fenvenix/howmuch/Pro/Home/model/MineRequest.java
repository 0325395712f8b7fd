/*
 * Three server calls for the appraisal screen, each through ApiClient. submitAppraisal sends a
 * form body with executeAuthorized, while loadQuickResult and setUnrecognized are queued with
 * enqueueAuthorized and carry no body.
 */
package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class MineRequest extends BaseRequest {
    /**
     * ApprasalPresenter.submitAppraisal supplies the form, and SubmitCallback handles the reply.
     */
    public void submitAppraisal(RequestBody requestBody, Callback callback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.SUBMIT_COMMENT), requestBody, callback);
    }

    /**
     * ApprasalPresenter.loadQuickResult parses this reply as QuickResultBean.
     */
    public void loadQuickResult(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(ApiUrls.QUICK_RESULT), callback);
    }

    public void setUnrecognized(int id, int uid, Callback callback) {
        // Path is setUnrecognizedUrl/id/uid, in that order.
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.setUnrecognizedUrl).append("/").appendInt(id).append("/").appendInt(uid).build()), callback);
    }
}
