/*
 * Stand-in for the Aliyun OSS Android SDK (oss-android-sdk 2.9.5): the served client can't be pointed at the local
 * server through the constructor this app uses (an IP endpoint needs ClientConfiguration.setIpWithHeader,
 * else every request fails with "value for name Host == null"; a host name goes through its HTTPDNS lookup).
 * See OSSClient for what the stand-in does. Only the members this app and its uploader call.
 * A running upload: it can be waited for or cancelled.
 */
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<T> future;

    public OSSAsyncTask(Future<T> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }

    public boolean isCanceled() {
        return future.isCancelled();
    }

    public boolean isCompleted() {
        return future.isDone();
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (Exception ignored) {
            // the outcome went to the completed callback
        }
    }

    public T getResult() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new ClientException("interrupted", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ClientException) throw (ClientException) cause;
            if (cause instanceof ServiceException) throw (ServiceException) cause;
            throw new ClientException(String.valueOf(cause), cause);
        }
    }
}
