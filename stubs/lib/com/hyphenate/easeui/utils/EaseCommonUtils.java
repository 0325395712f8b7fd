/*
 * Stand-in for Easemob's EaseUI kit (the old 3.x source module this app forked): not served by the registry
 * (ease-im-kit has no ui.EaseChatFragment, nor the app's setMyChatMsgCallBack), and the IM SDK under it has
 * native libraries that don't load on the JVM. Only the members this app calls or implements.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {
    /** The text a conversation list shows for a message. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return "";
    }
}
