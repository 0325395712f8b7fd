/*
 * Gson type token for ComResultObjBean<String>, used by DetailCallback. Its callback field is only
 * stored.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;

class DetailResultType extends TypeToken<ComResultObjBean<String>> {

    final DetailCallback callback;

    DetailResultType(DetailCallback callback) {
        this.callback = callback;
    }
}
