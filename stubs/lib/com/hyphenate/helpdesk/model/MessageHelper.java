/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server.
 * Only the members this app and the helpdesk EaseUI stand-in call.
 * Reads the helpdesk content out of a message's extension map.
 */
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public class MessageHelper {
    public enum ExtMsgType {
        GeneralMsg, OrderMsg, TrackMsg, EvaluationMsg, FormMsg
    }

    public static ExtMsgType getMessageExtType(Message message) {
        JSONObject weichat = json(message, "weichat");
        if (weichat != null && "inviteEnquiry".equals(weichat.optString("ctrlType"))) {
            return ExtMsgType.EvaluationMsg;
        }
        JSONObject msgtype = json(message, "msgtype");
        if (msgtype != null) {
            if (msgtype.has("order")) return ExtMsgType.OrderMsg;
            if (msgtype.has("track")) return ExtMsgType.TrackMsg;
            if (msgtype.has("html")) return ExtMsgType.FormMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    /** The track the message carries, or null. */
    public static VisitorTrack getVisitorTrack(Message message) {
        JSONObject msgtype = json(message, "msgtype");
        JSONObject track = msgtype == null ? null : msgtype.optJSONObject("track");
        return track == null ? null : new VisitorTrack(track);
    }

    /** The agent who sent or is asked for in the message, or null. */
    public static AgentInfo getAgentInfo(Message message) {
        JSONObject weichat = json(message, "weichat");
        return weichat == null ? null : AgentInfo.from(weichat);
    }

    private static JSONObject json(Message message, String key) {
        Object value = message.ext().get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
