package com.fenvenix.howmuch.Common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows, hides and detects the soft keyboard of an activity.
 */
public class KeyboardUtils {

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window's root view.
     */
    public static boolean isKeyboardShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height - visible.bottom > height / 4;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isKeyboardShowing(activity);
    }

    public static boolean isSoftInputShown(Activity activity) {
        return isKeyboardShowing(activity);
    }

    public static boolean isShowing(Activity activity) {
        return isKeyboardShowing(activity);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hide(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
