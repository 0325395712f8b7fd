/*
 * Stand-in for ShareSDK's QZone platform: ShareSDK is not served by the registry and the real platform needs
 * its maker's server and the platform's own app. Only the members this app calls (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
