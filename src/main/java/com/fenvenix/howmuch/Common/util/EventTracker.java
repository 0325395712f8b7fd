package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics calls: start is true where a screen or event begins (onCreate/initView) and false
 * where it ends (onDestroy).
 */
public class EventTracker {

    /**
     * Counts the event with its label when it begins.
     */
    public static void track(String event, String label, Context context, boolean start) {
        if (start) {
            if (TextUtils.isEmpty(label)) {
                MobclickAgent.onEvent(context, event);
            } else {
                MobclickAgent.onEvent(context, event, label);
            }
        }
    }

    public static void onEvent(String event, String label, Context context, boolean start) {
        track(event, label, context, start);
    }

    /**
     * Opens the page span when start is true and closes it when false.
     */
    public static void trackPage(String page, String label, Context context, boolean start) {
        if (start) {
            MobclickAgent.onPageStart(page);
        } else {
            MobclickAgent.onPageEnd(page);
        }
    }
}
