package com.fenvenix.howmuch.config;

/**
 * Messages shown to the user when a request fails.
 */
public class Messages {
    public static final String networkError = "网络连接失败，请检查网络";

    public static final String serverError = "服务器开小差了，请稍后再试";
}
