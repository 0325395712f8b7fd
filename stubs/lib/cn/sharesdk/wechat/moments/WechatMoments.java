/*
 * Stand-in for ShareSDK's WechatMoments platform: ShareSDK is not served by the registry and the real platform needs
 * its maker's server and the platform's own app. Only the members this app calls (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
