package com.fenvenix.howmuch.Common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the publish flow that are open, kept without holding them alive.
 */
public class ActivityRegistry {
    private static ActivityRegistry instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
