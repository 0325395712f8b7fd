/*
 * Returns SharedPreferences, or a fresh Editor over them, for either the app's default file or a
 * named file opened in private mode. Edits take effect only after the caller commits or applies
 * the returned editor.
 */
package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtil {
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getDefaultEditor(Context context) {
        return getDefaultPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPrefs(context, name).edit();
    }
}
