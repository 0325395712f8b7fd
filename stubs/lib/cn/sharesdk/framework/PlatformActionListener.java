/*
 * Stand-in for ShareSDK's PlatformActionListener: ShareSDK is not served by the registry. Only the members
 * this app implements; the stand-in Platform reports every share and sign-in through them.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
