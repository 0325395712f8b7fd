/*
 * Entry-point Application for Tinker: it enables all patch types, loads through TinkerLoader and
 * hands lifecycle calls to the MyApp delegate, which it names by string.
 */
package com.fenvenix.howmuch;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SimpleApplication extends TinkerApplication {

    public SimpleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.fenvenix.howmuch.MyApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
