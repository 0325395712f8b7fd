/*
 * Subclass of TypeToken, so Gson keeps the ComResultObjBean<UserReplyBean> generic argument when
 * SubmitCallback parses. callback is only stored.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;

class SubmitResultType extends TypeToken<ComResultObjBean<UserReplyBean>> {

    final SubmitCallback callback;

    SubmitResultType(SubmitCallback callback) {
        this.callback = callback;
    }
}
