/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * A track message's content: what the visitor was looking at.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class VisitorTrack extends Content {
    VisitorTrack(JSONObject content) {
        super(content);
    }

    @Override
    public String getParentName() {
        return "msgtype";
    }

    @Override
    public String getName() {
        return "track";
    }

    public String getTitle() {
        return get("title");
    }
}
