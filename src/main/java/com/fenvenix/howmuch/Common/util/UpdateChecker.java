package com.fenvenix.howmuch.Common.util;

import android.app.Activity;

import com.tencent.bugly.beta.Beta;

/**
 * 检查更新: asks the upgrade service (Bugly Beta) for a newer version; a manual check tells the user
 * the result and offers the download when there is one.
 */
public class UpdateChecker {
    public UpdateChecker(Activity activity) {
    }

    public void execute() {
        Beta.checkUpgrade(true, false);
    }
}
