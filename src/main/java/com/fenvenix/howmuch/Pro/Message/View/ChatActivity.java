/*
 * Opens a one-to-one chat screen with the peer whose phone number and optional item id come from
 * the launching intent. If the chat client is already logged in, the EaseChatFragment is added to
 * the container at once. Otherwise the user logs in first, with their phone number as both
 * username and password, and the fragment is added in the success callback. Texts reported through
 * the fragment's message callback are also posted as a form to the server. The active flag is set
 * in onStart and cleared in onStop, and it stops a late login result from adding the fragment or
 * showing toasts.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.fenvenix.howmuch.Common.Utils.ChatHelper;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.IOException;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * Passed to the fragment under "itemId" only when the intent carried one.
     */
    public String itemId;
    /**
     * Starts true so that a startChat call made before the first onStart still adds the fragment.
     */
    private boolean active = true;
    /**
     * The peer's phone number, used as the fragment's "userId" and as the "toUser" of each logged
     * message.
     */
    private String phone;

    // Each sent text is also kept in the server's chat log.
    private final EaseChatFragment.ChatMsgCallBack chatLog = new EaseChatFragment.ChatMsgCallBack() {
        // Posts fromUser (the current user's phone), toUser (the peer), the text and the current
        // date. The request is fire-and-forget: failures are ignored and nothing is reported back
        // to the chat.
        @Override
        public void sendMsg(String msg) {
            FormBody.Builder formBody = new FormBody.Builder();//创建表单请求体
            formBody.add("fromUser", String.valueOf(MyApp.getPhonenum()));
            formBody.add("toUser", phone);
            formBody.add("msg", msg);
            formBody.add("createDate", AppUtil.getCurrentDate());
            Request.Builder requestBuilder = new Request.Builder().url(ApiUrls.CHAT_MESSAGE_URL);
            ApiClient.enqueueWithBody(requestBuilder, formBody.build(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only the status matters, so the body is never read; closing the response
                    // releases its connection.
                    response.close();
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData() {
        // Read before startChat because both the fragment arguments and the message log depend on
        // these values.
        phone = getIntent().getStringExtra("phone");
        itemId = getIntent().getStringExtra("itemId");
        startChat();
    }

    private void startChat() {
        // A live session skips the login round trip. Without one, loginIm builds the same fragment
        // once the login succeeds.
        if (ChatHelper.getInstance().isLoggedIn()) {
            // Skips adding the fragment while the screen is stopped, which avoids committing a
            // transaction while the screen is not visible.
            if (active) {
                EaseChatFragment easeChatFragment = new EaseChatFragment();
                easeChatFragment.setChatFragmentListener(this);
                easeChatFragment.setMyChatMsgCallBack(chatLog);
                Bundle bundle = new Bundle();
                if (itemId != null) {
                    bundle.putString("itemId", itemId);
                }
                //传入参数
                bundle.putString("userId", phone);
                easeChatFragment.setArguments(bundle);
                // Uses add rather than replace, so each successful call puts one more fragment
                // into the container.
                getSupportFragmentManager().beginTransaction().add(R.id.container, easeChatFragment).commit();
            }
        } else {
            loginIm();
        }
    }

    public void loginIm() {
        // The phone number serves as both the login name and the password. The callback does not
        // touch views directly; each branch posts its UI work through runOnUiThread.
        EMClient.getInstance().login(MyApp.getPhonenum(), MyApp.getPhonenum(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Checked before posting, so a login that finishes after onStop leaves the screen
                // without a chat fragment.
                if (active) {
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Repeats the startChat setup, so both paths register this activity as
                            // listener and attach the same logging callback.
                            EaseChatFragment easeChatFragment = new EaseChatFragment();
                            easeChatFragment.setChatFragmentListener(ChatActivity.this);
                            easeChatFragment.setMyChatMsgCallBack(chatLog);
                            Bundle bundle = new Bundle();
                            if (itemId != null) {
                                bundle.putString("itemId", itemId);
                            }
                            //传入参数
                            bundle.putString("userId", phone);
                            easeChatFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().add(R.id.container, easeChatFragment).commit();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int progress, String status) {


            }

            @Override
            public void onError(final int code, final String message) {

                // A failure reported while the screen is stopped is dropped without a toast.
                if (active) {
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Each known login error code picks its own message text, and the raw
                            // code and server message are appended. For example, code 301 shows
                            // the server-timeout text followed by "code: 301". Any other code
                            // falls to the default branch.
                            switch (code) {
                                // 网络异常 2
                                case 2:
                                    Toast.makeText(ChatActivity.this, "网络错误 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 无效的用户名 101
                                case 101:
                                    Toast.makeText(ChatActivity.this, "无效的用户名 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 无效的密码 102
                                case 102:
                                    Toast.makeText(ChatActivity.this, "无效的密码 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 用户认证失败，用户名或密码错误 202
                                case 202:
                                    Toast.makeText(ChatActivity.this, "用户认证失败，用户名或密码错误 code: " + code + ", message:"
                                            + message, Toast.LENGTH_LONG).show();
                                    break;
                                // 用户不存在 204
                                case 204:
                                    Toast.makeText(ChatActivity.this, "用户不存在 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 无法访问到服务器 300
                                case 300:
                                    Toast.makeText(ChatActivity.this, "无法访问到服务器 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 等待服务器响应超时 301
                                case 301:
                                    Toast.makeText(ChatActivity.this, "等待服务器响应超时 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 服务器繁忙 302
                                case 302:
                                    Toast.makeText(ChatActivity.this, "服务器繁忙 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 未知的服务器异常 303
                                case 303:
                                    Toast.makeText(ChatActivity.this, "未知的服务器异常 code: " + code + ", message:" + message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(ChatActivity.this, "ml_sign_in_failed code: " + code + ", message:"
                                            + message, Toast.LENGTH_LONG).show();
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
        // Re-enables fragment creation and error toasts when the screen becomes visible again.
        active = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so callbacks arriving during teardown already see the screen
        // as inactive.
        active = false;
        super.onStop();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String s) {
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
        try {
            // Only messages carrying an "aid" attribute lead anywhere. A HyphenateException from
            // the lookup is printed, and the click then falls through to the false result.
            String id = message.getStringAttribute("aid");
            if (id != null && !"".equals(id)) {
                Intent intent = new Intent(this, DetailActivity.class);
                // The attribute is expected to hold a decimal integer: "42" is passed to the
                // detail screen as the int extra aId 42.
                intent.putExtra("aId", Integer.valueOf(id));
                startActivity(intent);
            }

        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        // Returning false even after opening the detail screen leaves the fragment's own bubble
        // handling in place, as the comment above describes.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按点击事件
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // No extend-menu item is handled here, so each click is left to the fragment.
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // No custom chat rows are supplied.
        return null;
    }

}
