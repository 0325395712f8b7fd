/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 */
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
