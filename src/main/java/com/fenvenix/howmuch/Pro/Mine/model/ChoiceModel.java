package com.fenvenix.howmuch.Pro.Mine.model;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Request of the service choice: the services with their display settings (images, customer service).
 */
public class ChoiceModel extends BaseRequest {

    public void loadChoice(Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(ApiUrls.choiceUrl), callback);
    }
}
