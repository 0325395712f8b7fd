package com.fenvenix.howmuch.AddNew.customview;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared elements of a screen change: the status bar and navigation bar backgrounds, so they stay in place.
 */
public class SharedElementHelper {

    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createPairs(Activity activity, boolean includeStatusBar) {
        View decor = activity.getWindow().getDecorView();
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (includeStatusBar) {
            View statusBar = decor.findViewById(android.R.id.statusBarBackground);
            if (statusBar != null) {
                pairs.add(Pair.create(statusBar, statusBar.getTransitionName()));
            }
        }
        View navigationBar = decor.findViewById(android.R.id.navigationBarBackground);
        if (navigationBar != null) {
            pairs.add(Pair.create(navigationBar, navigationBar.getTransitionName()));
        }
        return pairs.toArray(new Pair[pairs.size()]);
    }
}
