/*
 * Hosts a one-to-one chat screen built on EaseUI's EaseChatFragment, with the peer's id taken from
 * the "phone" intent extra. initData reads that id and calls showChatFragment. If ChatHelper
 * reports a login, that method adds the fragment into R.id.container; otherwise it calls
 * loginChat, which signs in through EMClient and adds the same fragment from its success callback.
 * The isVisible flag is cleared in onStop and set again in onStart, and it gates each fragment add
 * and error toast so nothing is committed while the activity is stopped. As the fragment's helper,
 * the activity opens DetailActivity when a tapped message carries an "aid" attribute.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.fenvenix.howmuch.Common.Utils.ChatHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;

public class ChatActivity extends BaseActivity implements EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Passed to the fragment as its "userId" argument; null when the launching intent has no
     * "phone" extra.
     */
    private String chatPhone;
    /**
     * Starts true so the first showChatFragment call can add the fragment; onStop clears it and
     * onStart sets it back.
     */
    private boolean isVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData() {
        // Must be read before showChatFragment, which copies it into the fragment arguments.
        chatPhone = getIntent().getStringExtra("phone");
        showChatFragment();
    }

    /**
     * Adds the fragment only when logged in and not stopped; when logged out it defers to
     * loginChat, whose success callback does the same add. When logged in but stopped, nothing is
     * added here and onStart catches up.
     */
    private void showChatFragment() {
        if (ChatHelper.getInstance().isLoggedIn()) {
            if (isVisible) {
                EaseChatFragment chatFragment = new EaseChatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userId", chatPhone);
                chatFragment.setArguments(bundle);
                // Registering this activity routes the fragment's bubble, avatar and menu
                // callbacks to the methods below.
                chatFragment.setChatFragmentListener(this);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, chatFragment)
                        .commit();
            }
        } else {
            loginChat();
        }
    }


    /**
     * Signs in asynchronously with MyApp.getPhonenum() as both user name and password. Because the
     * callbacks may arrive off the main thread, UI work is posted with runOnUiThread, and each
     * callback does nothing if isVisible is false at that moment.
     */
    public void loginChat() {
        String userName = MyApp.getPhonenum();
        String password = MyApp.getPhonenum();
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override// 登陆成功的回调
            public void onSuccess() {
                // If the activity is stopped when login succeeds, no fragment is added here;
                // onStart adds it later once ChatHelper reports the login.
                if (isVisible) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 加载聊天界面
                            EaseChatFragment chatFragment = new EaseChatFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", chatPhone);
                            chatFragment.setArguments(bundle);
                            chatFragment.setChatFragmentListener(ChatActivity.this);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.container, chatFragment)
                                    .commit();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override// 登陆失败的回调
            public void onError(final int code, final String message) {
                if (isVisible) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 2, 101, 102, 202, 204 and 300 to 303 each get their own text
                            // before the code and message; any other code falls through to the
                            // default text.
                            switch (code) {
                                case 2:
                                    Toast.makeText(ChatActivity.this, "网络错误 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 101:
                                    Toast.makeText(ChatActivity.this, "无效的用户名 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 102:
                                    Toast.makeText(ChatActivity.this, "无效的密码 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 202:
                                    Toast.makeText(ChatActivity.this, "用户认证失败，用户名或密码错误 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 204:
                                    Toast.makeText(ChatActivity.this, "用户不存在 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 300:
                                    Toast.makeText(ChatActivity.this, "无法访问到服务器 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 301:
                                    Toast.makeText(ChatActivity.this, "等待服务器响应超时 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 302:
                                    Toast.makeText(ChatActivity.this, "服务器繁忙 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                case 303:
                                    Toast.makeText(ChatActivity.this, "未知的服务器异常 code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(ChatActivity.this, "ml_sign_in_failed code: " + code + ", message:" + message, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
        // On the first start isVisible is still true, so this block only runs on a restart after
        // onStop.
        if (!isVisible) {
            isVisible = true;
            // The empty-container check stops a second fragment being stacked on one added
            // earlier; if still logged out, nothing is shown and no new login is started.
            if (ChatHelper.getInstance().isLoggedIn() && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                showChatFragment();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so login callbacks arriving afterwards skip their fragment
        // commits and toasts.
        isVisible = false;
        super.onStop();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {

    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件
        try {
            // A HyphenateException from this lookup is caught and logged below, so a message
            // without a usable attribute opens nothing.
            String aid = message.getStringAttribute("aid");
            if (aid != null && !"".equals(aid)) {
                Intent intent = new Intent(this, DetailActivity.class);
                // The attribute is parsed to an Integer and sent as the "aId" extra, so "42"
                // arrives as 42.
                intent.putExtra("aId", Integer.valueOf(aid));
                startActivity(intent);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }


        // Returns false whether or not DetailActivity was started.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }
}
