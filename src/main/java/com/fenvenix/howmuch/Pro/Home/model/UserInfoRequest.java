/*
 * Sends a reply form with ApiClient.executeAuthorized. ReplyPresenter builds the body and
 * ReplyCallback receives the outcome.
 */
package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class UserInfoRequest extends BaseRequest {
    /**
     * Posts to SUBMIT_COMMENT, the same endpoint as MineRequest.submitAppraisal.
     */
    public void submitReply(RequestBody requestBody , Callback callback){
        // The body is passed on as given, and its fields are set by ReplyPresenter.submitReply.
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.SUBMIT_COMMENT) , requestBody , callback);
    }

}
