/*
 * Stand-in for ShareSDK's Wechat platform: ShareSDK is not served by the registry and the real platform needs
 * its maker's server and the platform's own app. Only the members this app calls (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
