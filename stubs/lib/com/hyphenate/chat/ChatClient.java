/*
 * Stand-in for the Easemob helpdesk (Kefu) SDK: not served by the registry and needs its maker's server; the
 * IM SDK under it has native libraries that don't load on the JVM. Only the members this app and the helpdesk
 * EaseUI stand-in call.
 *
 * The helpdesk client: it signs in on the accounts EMClient keeps (the helpdesk runs on the IM service),
 * but here an account must be registered before it can log in. Callbacks come on a worker thread, as from
 * the SDK.
 */
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private ChatManager chatManager = new ChatManager();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public String currentUserName() {
        return EMClient.getInstance().getCurrentUser();
    }

    public synchronized ChatManager chatManager() {
        return chatManager;
    }

    public void register(final String username, final String password, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = EMClient.getInstance().register(username, password);
                if (callback == null) return;
                if (code == 0) callback.onSuccess();
                else callback.onError(code, EMClient.describe(code));
            }
        }, "ChatClient-register").start();
    }

    public void login(final String username, final String password, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = EMClient.getInstance().signIn(username, password, false);
                if (callback == null) return;
                if (code == 0) callback.onSuccess();
                else callback.onError(code, EMClient.describe(code));
            }
        }, "ChatClient-login").start();
    }

    /** A new run of the app: the conversations held in memory start afresh. */
    synchronized void restart() {
        chatManager = new ChatManager();
    }
}
