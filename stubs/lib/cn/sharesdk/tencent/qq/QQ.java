/*
 * Stand-in for ShareSDK's QQ platform: ShareSDK is not served by the registry and the real platform needs
 * its maker's server and the platform's own app. Only the members this app calls (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
