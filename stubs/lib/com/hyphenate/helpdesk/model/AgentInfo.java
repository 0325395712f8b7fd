/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * The agent who answered a message, as the message's "weichat" extension names it.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class AgentInfo {
    private final String userName;
    private final String nickname;

    AgentInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    static AgentInfo from(JSONObject weichat) {
        JSONObject agent = weichat.optJSONObject("agent");
        String userName = weichat.isNull("agentUsername") ? null : weichat.optString("agentUsername");
        String nickname = agent == null || agent.isNull("userNickname") ? null : agent.optString("userNickname");
        if (userName == null && nickname == null) {
            return null;
        }
        return new AgentInfo(userName, nickname != null ? nickname : userName);
    }
}
