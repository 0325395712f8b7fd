/*
 * Stand-in for Bugly (com.tencent.bugly.Bugly, crashreport_upgrade 1.3.5): the served aar fails under
 * Robolectric (VerifyError: its classes carry no stack map frames), Beta.installTinker needs
 * tinker-android-lib besides, and the SDK reports crashes to and fetches upgrades from its maker's server.
 * Only the members this app calls: a plain crash-report service that logs an uncaught crash (then hands it
 * on to the handler that was there before) and sends nothing anywhere.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    private static boolean initialized;

    public static synchronized void init(Context context, final String appId, final boolean isDebug) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReport", "crash in " + thread.getName() + " (app " + appId + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        if (isDebug) {
            Log.d("CrashReport", "crash reporting set up for app " + appId);
        }
    }
}
