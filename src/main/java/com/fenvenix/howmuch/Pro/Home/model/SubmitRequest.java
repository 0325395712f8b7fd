package com.fenvenix.howmuch.Pro.Home.model;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class SubmitRequest extends BaseRequest{
    /**
     * The form goes to PUBLISH through executeAuthorized. loadQuickResult sends no body and uses the
     * enqueue path.
     */
    public void submitEvaluation(FormBody body , Callback callback){
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.PUBLISH) , body , callback);
    }

    public void loadQuickResult(Callback callback){
        ApiClient.enqueueAuthorized(new Request.Builder().url(ApiUrls.quickResultUrl) , callback);
    }
}
