/*
 * Stand-in for the Easemob IM SDK's EMCallBack (hyphenate-chat): the SDK's native libraries don't load on
 * the JVM and it needs its maker's server. Only the members this app implements.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
