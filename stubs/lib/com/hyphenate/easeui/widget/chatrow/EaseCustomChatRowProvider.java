/*
 * Stand-in for Easemob's EaseUI kit (the old 3.x source module this app forked): not served by the registry
 * (ease-im-kit has no ui.EaseChatFragment, nor the app's setMyChatMsgCallBack), and the IM SDK under it has
 * native libraries that don't load on the JVM. Only the members this app calls or implements.
 * The app's hook for rows of its own; it gives none (onSetCustomChatRowProvider answers null), so the
 * stand-in's chat only has its plain rows and this type has no members.
 */
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
