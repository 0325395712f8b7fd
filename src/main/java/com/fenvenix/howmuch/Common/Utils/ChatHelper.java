package com.fenvenix.howmuch.Common.Utils;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Message.View.ChatActivity;

/**
 * 环信 IM 聊天帮助类：登录状态、会话用户的资料、打开聊天页面
 */
public class ChatHelper {
    private static ChatHelper instance;

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 会话用户（手机号）的昵称，由会话列表从 USER_INFOS_URL 取回后存在 "EaseUserName" 中；还没有时为 null
     */
    public String getNickName(String mobile) {
        return PrefsUtil.getPrefs(MyApp.getContext(), "EaseUserName").getString(mobile, null);
    }

    public void startChat(String conversationId, Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("phone", conversationId);
        context.startActivity(intent);
    }
}
