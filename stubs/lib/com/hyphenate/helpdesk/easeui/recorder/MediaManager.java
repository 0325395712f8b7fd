/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * The kit's voice player. The stand-in chat records and plays no voice, so nothing is ever playing and
 * release() has nothing to free.
 */
package com.hyphenate.helpdesk.easeui.recorder;

public class MediaManager {
    public static void release() {
    }

    public static void release(String path) {
    }
}
