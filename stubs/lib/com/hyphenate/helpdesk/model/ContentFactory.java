/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * Makes the helpdesk content a message can carry; content is the JSON of existing content, or null for new.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class ContentFactory {
    public static VisitorInfo createVisitorInfo(JSONObject content) {
        return new VisitorInfo(content);
    }

    public static OrderInfo createOrderInfo(JSONObject content) {
        return new OrderInfo(content);
    }

    public static AgentIdentityInfo createAgentIdentityInfo(String agentName) {
        return new AgentIdentityInfo(agentName);
    }
}
