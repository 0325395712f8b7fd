/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * Keeps the answers to the runtime permission requests the chat made.
 */
package com.hyphenate.helpdesk.easeui.runtimepermission;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final Map<String, Boolean> granted = new HashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            granted.put(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
