/*
 * Stand-in for the Aliyun OSS Android SDK (oss-android-sdk 2.9.5): the served client can't be pointed at the local
 * server through the constructor this app uses (an IP endpoint needs ClientConfiguration.setIpWithHeader,
 * else every request fails with "value for name Host == null"; a host name goes through its HTTPDNS lookup).
 * See OSSClient for what the stand-in does. Only the members this app and its uploader call.
 * A failure the server answered with.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String rawMessage;

    public ServiceException(int statusCode, String message, String rawMessage) {
        super(message);
        this.statusCode = statusCode;
        this.rawMessage = rawMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
