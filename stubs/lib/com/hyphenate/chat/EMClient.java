/*
 * Stand-in for the Easemob IM SDK's EMClient (hyphenate-chat): its native libraries don't load on the JVM
 * and it needs its maker's server. Only the members this app and the EaseUI/helpdesk stand-ins call.
 *
 * A small working chat held in memory; no server is contacted:
 * - Accounts (name and password) and the signed-in user are kept in the app's preferences once init() has
 *   the app's context (in memory before), so a login is kept as the SDK keeps it. The app's server makes
 *   the IM accounts of its users, which the stand-in can't ask, so an IM login of a name not known yet
 *   makes its account; a wrong password for a known name fails (202). The helpdesk ChatClient shares these
 *   accounts but wants them registered first.
 * - Callbacks come on a worker thread, as from the SDK; after a login the connection listeners hear
 *   onConnected.
 * - init() with a new application (a new run of the app) starts the in-memory conversations afresh.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final String PREFS = "hyphenate_stand_in";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_ACCOUNT = "account.";
    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> memoryAccounts = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context appContext;
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            chatManager = new EMChatManager();
            connectionListeners.clear();
            memoryAccounts.clear();
            ChatClient.getInstance().restart();
        }
        appContext = app;
        this.options = options != null ? options : new EMOptions();
        currentUser = this.options.getAutoLogin() ? prefs().getString(KEY_CURRENT_USER, null) : null;
        if (debugMode) Log.d(TAG, "init, signed in: " + currentUser);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Signs in on a worker thread; see the class comment for the accounts. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = signIn(username, password, true);
                if (code != 0) {
                    if (callback != null) callback.onError(code, describe(code));
                    return;
                }
                if (callback != null) callback.onSuccess();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        }, "EMClient-login").start();
    }

    /** 0 when username/password sign in; else the EMError code. createIfMissing makes an unknown account. */
    synchronized int signIn(String username, String password, boolean createIfMissing) {
        if (TextUtils.isEmpty(username)) return EMError.INVALID_USER_NAME;
        if (TextUtils.isEmpty(password)) return EMError.INVALID_PASSWORD;
        String known = password(username);
        if (known == null) {
            if (!createIfMissing) return EMError.USER_NOT_FOUND;
            storeAccount(username, password);
        } else if (!known.equals(password)) {
            return EMError.USER_AUTHENTICATION_FAILED;
        }
        currentUser = username;
        if (appContext != null) prefs().edit().putString(KEY_CURRENT_USER, username).apply();
        if (debugMode) Log.d(TAG, "signed in: " + username);
        return 0;
    }

    /** 0 when the account is made; else the EMError code. */
    synchronized int register(String username, String password) {
        if (TextUtils.isEmpty(username)) return EMError.INVALID_USER_NAME;
        if (TextUtils.isEmpty(password)) return EMError.INVALID_PASSWORD;
        if (password(username) != null) return EMError.USER_ALREADY_EXIST;
        storeAccount(username, password);
        return 0;
    }

    static String describe(int code) {
        switch (code) {
            case EMError.INVALID_USER_NAME:
                return "invalid user name";
            case EMError.INVALID_PASSWORD:
                return "invalid password";
            case EMError.USER_AUTHENTICATION_FAILED:
                return "user authentication failed";
            case EMError.USER_ALREADY_EXIST:
                return "user already exist";
            case EMError.USER_NOT_FOUND:
                return "user not found";
            default:
                return "error " + code;
        }
    }

    private String password(String username) {
        return appContext != null ? prefs().getString(KEY_ACCOUNT + username, null) : memoryAccounts.get(username);
    }

    private void storeAccount(String username, String password) {
        if (appContext != null) {
            prefs().edit().putString(KEY_ACCOUNT + username, password).apply();
        } else {
            memoryAccounts.put(username, password);
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
