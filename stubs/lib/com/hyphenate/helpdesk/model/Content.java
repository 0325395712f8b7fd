/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * Helpdesk content that a message carries in its extension map: under getParentName() ("msgtype" for what
 * the message shows, "weichat" for what the service reads), as getName() -> getValue().
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Content {
    protected final JSONObject content;

    protected Content(JSONObject content) {
        this.content = content != null ? content : new JSONObject();
    }

    public abstract String getParentName();

    public abstract String getName();

    public Object getValue() {
        return content;
    }

    protected void put(String key, String value) {
        try {
            content.put(key, value);
        } catch (JSONException ignored) {
            // a string key never fails
        }
    }

    protected String get(String key) {
        return content.isNull(key) ? null : content.optString(key);
    }
}
