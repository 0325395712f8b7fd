/*
 * Stand-in for the Easemob IM SDK's EMConnectionListener (hyphenate-chat): the SDK's native libraries don't
 * load on the JVM. Only the members this app implements; EMClient calls onConnected after a login.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
