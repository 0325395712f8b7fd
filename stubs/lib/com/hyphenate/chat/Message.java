/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK's message (com.hyphenate.chat.Message): the Kefu SDK is not
 * served by the registry and needs its maker's server; the IM SDK under it has native libraries that don't
 * load on the JVM. Only the members this app and the helpdesk EaseUI stand-in call.
 *
 * A message of the customer-service chat: its body (an IM message body), its extension map ext() (helpdesk
 * content such as an order, the visitor's info or the agent it is meant for lives there as JSON objects,
 * under "msgtype" and "weichat"). Parcelable, so that a screen can hand it to another (the copy is the kept
 * message when it is still kept).
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.helpdesk.model.Content;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Message implements Parcelable {
    public enum Type {
        TXT, VOICE, LOCATION
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final String messageId;
    private final Type type;
    private final Direct direct;
    private final String to;
    private final long msgTime;
    private final EMMessageBody body;
    private final Map<String, Object> ext = new ConcurrentHashMap<>();
    private String from;
    private boolean unread;

    private Message(String messageId, Type type, Direct direct, String from, String to, long msgTime, EMMessageBody body) {
        this.messageId = messageId;
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.body = body;
        this.unread = direct == Direct.RECEIVE;
    }

    private static Message send(Type type, String to, EMMessageBody body) {
        return new Message(String.valueOf(SEQUENCE.incrementAndGet()), type, Direct.SEND,
                EMClient.getInstance().getCurrentUser(), to, System.currentTimeMillis(), body);
    }

    public static Message createTxtSendMessage(String content, String to) {
        return send(Type.TXT, to, new EMTextMessageBody(content));
    }

    /** A text message asking the agent for a video call (marked so in ext "msgtype"). */
    public static Message createVideoInviteSendMessage(String content, String to) {
        Message message = createTxtSendMessage(content, to);
        JSONObject msgtype = new JSONObject();
        try {
            msgtype.put("videoInvite", new JSONObject().put("msg", content));
        } catch (JSONException ignored) {
            // the keys are constant
        }
        message.ext.put("msgtype", msgtype);
        return message;
    }

    public static Message createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return send(Type.LOCATION, to, new EMLocationMessageBody(address, latitude, longitude));
    }

    /** A text message from the other side (the stand-in's service sends these). */
    static Message createTxtReceiveMessage(String content, String from, String to) {
        return new Message(String.valueOf(SEQUENCE.incrementAndGet()), Type.TXT, Direct.RECEIVE, from, to,
                System.currentTimeMillis(), new EMTextMessageBody(content));
    }

    public String messageId() {
        return messageId;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody body() {
        return body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    /** Adds helpdesk content (an order, the visitor's info, the agent asked for) to the extension map. */
    public void addContent(Content content) {
        if (content == null || content.getValue() == null) {
            return;
        }
        Object parent = ext.get(content.getParentName());
        JSONObject json = parent instanceof JSONObject ? (JSONObject) parent : new JSONObject();
        try {
            json.put(content.getName(), content.getValue());
        } catch (JSONException e) {
            return;
        }
        ext.put(content.getParentName(), json);
    }

    /** The other user of the conversation this message belongs to. */
    String peer() {
        return direct == Direct.SEND ? to : from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        if (body instanceof EMTextMessageBody) {
            dest.writeString(((EMTextMessageBody) body).getMessage());
            dest.writeDouble(0);
            dest.writeDouble(0);
            dest.writeInt(0);
        } else if (body instanceof EMLocationMessageBody) {
            EMLocationMessageBody location = (EMLocationMessageBody) body;
            dest.writeString(location.getAddress());
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
            dest.writeInt(0);
        } else {
            EMVoiceMessageBody voice = (EMVoiceMessageBody) body;
            dest.writeString(voice.getLocalUrl());
            dest.writeDouble(0);
            dest.writeDouble(0);
            dest.writeInt(voice.getLength());
        }
        dest.writeString(new JSONObject(ext).toString());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            String id = in.readString();
            Type type = Type.valueOf(in.readString());
            Direct direct = Direct.valueOf(in.readString());
            String from = in.readString();
            String to = in.readString();
            long time = in.readLong();
            String text = in.readString();
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            int length = in.readInt();
            String extJson = in.readString();
            Message kept = ChatClient.getInstance().chatManager().findMessage(direct == Direct.SEND ? to : from, id);
            if (kept != null) {
                return kept;
            }
            EMMessageBody body = type == Type.TXT ? new EMTextMessageBody(text)
                    : type == Type.LOCATION ? new EMLocationMessageBody(text, latitude, longitude)
                    : new EMVoiceMessageBody(new File(text), length);
            Message message = new Message(id, type, direct, from, to, time, body);
            try {
                JSONObject json = new JSONObject(extJson);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    message.ext.put(key, json.get(key));
                }
            } catch (JSONException ignored) {
                // written by writeToParcel, so well-formed
            }
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
