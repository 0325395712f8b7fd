/*
 * Runs one blocking request on an AsyncTask background thread and passes the result to an OkHttp
 * Callback on the UI thread. Without a body, the request goes through ApiClient.executeSync, which
 * adds the ticket header. With a body, it is posted through ApiClient.executeWithBody, which adds
 * no ticket header.
 */
package com.fenvenix.howmuch.Common.util;

import android.os.AsyncTask;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class RequestTask extends AsyncTask {

    private Request.Builder requestBuilder;
    private Callback callback;
    private RequestBody body;
    /**
     * When true, executeSync is used and the body is ignored; when false, executeWithBody posts
     * the body.
     */
    private boolean withoutBody;

    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest();
    }

    @Override
    protected void onPostExecute(Object response) {
        handleResponse((Response) response);
    }

    public RequestTask(Request.Builder builder, RequestBody body, Callback callback, boolean withoutBody) {
        this.requestBuilder = builder;
        this.callback = callback;
        this.body = body;
        this.withoutBody = withoutBody;
    }

    protected Response doRequest(String... p) {
        Response response = null;
        try {
            // Exceptions are only logged, so any failure comes back as a null response.
            response = withoutBody ? ApiClient.executeSync(requestBuilder) : ApiClient.executeWithBody(requestBuilder, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * A null response leads to onFailure(null, null). The Call argument is always null, and an
     * IOException thrown by onResponse is passed to onFailure.
     */
    protected void handleResponse(Response response) {
        if (callback != null) {
            if (response != null) {
                try {
                    callback.onResponse(null, response);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(null, e);
                }
            } else {
                callback.onFailure(null, null);
            }
        }
    }
}
