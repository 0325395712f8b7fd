/*
 * Stand-in for StatusBarCompat (com.githang.statusbar.StatusBarCompat): not served by the registry
 * in a version that fits; only the members this app calls.
 */
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours the window's status bar (Android 5.0 and later; dark icons from 6.0). */
public class StatusBarCompat {

    /** Sets the colour; the icons turn dark when the colour is a light one. */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        int grey = (Color.red(statusColor) * 299 + Color.green(statusColor) * 587
                + Color.blue(statusColor) * 114) / 1000;
        setStatusBarColor(activity, statusColor, grey > 225);
    }

    /** Sets the colour, with dark status bar icons when lightStatusBar is true. */
    public static void setStatusBarColor(Activity activity, int statusColor, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
