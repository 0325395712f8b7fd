/*
 * Stand-in for Easemob's EaseUI kit (the old 3.x source module this app forked): not served by the registry
 * (ease-im-kit has no ui.EaseChatFragment, nor the app's setMyChatMsgCallBack), and the IM SDK under it has
 * native libraries that don't load on the JVM. Only the members this app calls or implements.
 * The kit turns its emoticon codes into images; the stand-in chat's input has no emoticon panel (and the
 * app ships none of the kit's emoticon images), so a text is shown as it was typed.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
