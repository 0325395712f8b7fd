/*
 * Stand-in for MobSDK (com.mob.MobSDK), the base of ShareSDK: not served by the registry; the real SDK
 * needs its maker's server. Only the members this app calls: init keeps the application context;
 * no server is contacted.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
