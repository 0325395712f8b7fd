/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * Who the visitor is, sent to the service with the visitor's messages.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class VisitorInfo extends Content {
    VisitorInfo(JSONObject content) {
        super(content);
    }

    @Override
    public String getParentName() {
        return "weichat";
    }

    @Override
    public String getName() {
        return "visitor";
    }

    public VisitorInfo nickName(String nickName) {
        put("userNickname", nickName);
        return this;
    }

    public VisitorInfo phone(String phone) {
        put("phone", phone);
        return this;
    }

    public VisitorInfo description(String description) {
        put("description", description);
        return this;
    }
}
