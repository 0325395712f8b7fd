/*
 * Stand-in for Bugly's upgrade/hot-patch entry (com.tencent.bugly.beta.Beta, crashreport_upgrade 1.3.5):
 * see com.tencent.bugly.Bugly for why the served aar is not used. Only the members this app calls:
 * installTinker keeps the application-like it is given; no patch is fetched (there is no patch server).
 * checkUpgrade: no upgrade strategy can be fetched (there is no upgrade server), so there is never a newer
 * version; a manual check that is not silent tells the user so.
 */
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.tinker.loader.app.ApplicationLike;

public class Beta {
    private static Object applicationLike;

    public static synchronized void installTinker(Object appLike) {
        applicationLike = appLike;
    }

    public static synchronized void checkUpgrade(boolean isManual, boolean isSilence) {
        if (isManual && !isSilence && applicationLike instanceof ApplicationLike) {
            Toast.makeText(((ApplicationLike) applicationLike).getApplication(), "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
