/*
 * Stand-in for com.tu.webview.ActivityResult: not served by the registry; only the members this
 * app calls.
 */
package com.tu.webview;

import android.content.Intent;

/** An activity result kept for later: its request code, result code and data. */
public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
