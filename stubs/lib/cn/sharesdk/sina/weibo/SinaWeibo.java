/*
 * Stand-in for ShareSDK's SinaWeibo platform: ShareSDK is not served by the registry and the real platform needs
 * its maker's server and the platform's own app. Only the members this app calls (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
