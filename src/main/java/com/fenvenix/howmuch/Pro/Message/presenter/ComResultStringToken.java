/*
 * A Gson TypeToken that keeps the full ComResultObjBean<String> type when ReplyDeleteCallback
 * parses a delete reply. owner is only stored.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;

class ComResultStringToken extends TypeToken<ComResultObjBean<String>> {
    final ReplyDeleteCallback owner;

    ComResultStringToken(ReplyDeleteCallback owner) {
        this.owner = owner;
    }
}
