/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, umsdk analytics 7.5.4 + common 1.5.4).
 * The served jars fail under Robolectric (their classes carry no stack map frames, so the JVM's verifier
 * rejects them once Robolectric has rewritten them: VerifyError in every screen's onResume) and they report
 * to their maker's server. Only the members this app calls: it counts events and page/session times in
 * memory and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static final Map<String, Long> PAGES_STARTED = new HashMap<>();
    private static final Map<String, Long> PAGE_TIMES = new HashMap<>();
    private static boolean activityDurationTrack = true;
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static long sessionStart;
    private static long sessionTime;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static synchronized void onResume(Context context) {
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        if (sessionStart > 0) {
            sessionTime += System.currentTimeMillis() - sessionStart;
            sessionStart = 0;
        }
    }

    public static synchronized void onPageStart(String page) {
        PAGES_STARTED.put(page, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = PAGES_STARTED.remove(page);
        if (start != null) {
            Long total = PAGE_TIMES.get(page);
            PAGE_TIMES.put(page, (total == null ? 0L : total) + System.currentTimeMillis() - start);
        }
    }

    public static void onEvent(Context context, String eventId) {
        count(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        count(eventId);
        count(eventId + "/" + label);
    }

    private static synchronized void count(String key) {
        Integer n = EVENTS.get(key);
        EVENTS.put(key, n == null ? 1 : n + 1);
    }
}
