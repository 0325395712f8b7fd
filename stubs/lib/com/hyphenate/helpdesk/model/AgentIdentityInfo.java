/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * The agent a visitor asks for; the visitor's messages carry its name for the service.
 */
package com.hyphenate.helpdesk.model;

public class AgentIdentityInfo extends Content {
    private final String agentName;

    AgentIdentityInfo(String agentName) {
        super(null);
        this.agentName = agentName;
    }

    @Override
    public String getParentName() {
        return "weichat";
    }

    @Override
    public String getName() {
        return "agentUsername";
    }

    @Override
    public Object getValue() {
        return agentName;
    }
}
