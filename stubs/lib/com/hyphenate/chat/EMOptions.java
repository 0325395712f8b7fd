/*
 * Stand-in for the Easemob IM SDK (hyphenate-chat): its native libraries don't load on the JVM and it needs
 * its maker's server. A small working chat held in memory (see EMClient). Only the members this app calls.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoLogin = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    boolean getAutoLogin() {
        return autoLogin;
    }
}
