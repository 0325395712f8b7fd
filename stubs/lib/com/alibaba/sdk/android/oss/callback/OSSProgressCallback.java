/*
 * Stand-in for the Aliyun OSS Android SDK (oss-android-sdk 2.9.5): the served client can't be pointed at the local
 * server through the constructor this app uses (an IP endpoint needs ClientConfiguration.setIpWithHeader,
 * else every request fails with "value for name Host == null"; a host name goes through its HTTPDNS lookup).
 * See OSSClient for what the stand-in does. Only the members this app and its uploader call.
 */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
