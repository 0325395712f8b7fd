/*
 * Stand-in for the Easemob IM SDK (hyphenate-chat): its native libraries don't load on the JVM and it needs
 * its maker's server. A small working chat held in memory (see EMClient). What a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
