package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown from a screen.
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
