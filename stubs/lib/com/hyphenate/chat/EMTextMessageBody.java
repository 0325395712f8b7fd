/*
 * Stand-in for the Easemob IM SDK (hyphenate-chat): its native libraries don't load on the JVM and it needs
 * its maker's server. A small working chat held in memory (see EMClient).
 * A text message's body; its string form is txt:"<text>", as the SDK writes it (the app's chat list cuts
 * the text out of that form).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
