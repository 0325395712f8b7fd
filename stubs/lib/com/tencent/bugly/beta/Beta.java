/*
 * Stand-in for Bugly's upgrade/hot-patch entry (com.tencent.bugly.beta.Beta, crashreport_upgrade 1.3.5):
 * see com.tencent.bugly.Bugly for why the served aar is not used. Only the members this app calls:
 * installTinker keeps the application-like it is given; no patch is fetched (there is no patch server).
 */
package com.tencent.bugly.beta;

public class Beta {
    private static Object applicationLike;

    public static synchronized void installTinker(Object appLike) {
        applicationLike = appLike;
    }
}
