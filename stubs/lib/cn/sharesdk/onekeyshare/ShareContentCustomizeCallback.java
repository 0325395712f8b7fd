/*
 * Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback: not served by the registry. Only the
 * member this app implements; OnekeyShare calls it for the platform the user picks.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
