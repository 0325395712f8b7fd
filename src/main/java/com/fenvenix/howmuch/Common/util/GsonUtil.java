/*
 * Returns a new default Gson on every call; nothing is shared.
 */
package com.fenvenix.howmuch.Common.util;

import com.google.gson.Gson;

public class GsonUtil {
    public static Gson getGson() {
        return new Gson();
    }
}
