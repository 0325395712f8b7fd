/*
 * Hosts the customer-service chat screen by attaching a CustomChatFragment to the layout container
 * and passing it the launching intent's extras. On first creation, when the intent carries an
 * order number other than "-100" and a non-empty description, it builds an order card and writes
 * it to the local message store without sending it. The static instance field points at the live
 * activity from setup until onDestroy. On Android M and later it asks for storage, camera, vibrate
 * and audio permissions whenever read-storage is not yet granted, and it passes the results on to
 * the helpdesk PermissionsManager.
 */
package com.fenvenix.howmuch.Pro.KeFu.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.runtimepermission.PermissionsManager;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

/**
 * 聊天页面
 *
 */

public class ChatActivity extends BaseActivity {

    /**
     * 当前聊天的客服 IM 号
     */
    String serviceImNumber;
    /**
     * Set in setUpChatFragment and cleared in onDestroy, so it is null whenever no chat screen is
     * alive.
     */
    public static ChatActivity instance;
    private ChatFragment chatFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the false call in onPause, so a tracked page visit runs from resume to
        // pause.
        EventTracker.trackPage("客服_Android", "", this,true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage("客服_Android", "", this,false);
    }
        @Override
        protected void initViews() {
            // The base activity calls initViews, and the whole screen setup happens here.
            setUpChatFragment();
        }

        protected void setUpChatFragment() {
            instance = this;
            //get service IM number
            Bundle intentBundle = getIntent().getExtras();
            // Extras may be absent; serviceImNumber then stays null.
            if (intentBundle != null) {
                serviceImNumber = intentBundle.getString("extra_service_im_number");
            }
            //reuse existing chat fragment if present
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chatFragment");
            // After recreation the fragment manager restores the fragment under the "chatFragment"
            // tag, so a new one is added only on first creation and the order card is saved only
            // once rather than on every restore.
            if (chatFragment == null) {

                chatFragment = new CustomChatFragment();
                //pass parameters to chat fragment
                chatFragment.setArguments(getIntent().getExtras());
                // The tag must match the findFragmentByTag lookup above, or a restored fragment
                // would not be found and a second one would be stacked.
                getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment, "chatFragment").commit();
                // "-100" marks a launch without an order; for example, ordernumber "123" with des
                // "shoes" saves a card, while ordernumber "-100" or an empty des skips it.
                if(!getIntent().getStringExtra("ordernumber").equals("-100")&&!TextUtils.isEmpty(getIntent().getStringExtra("des"))) {
                    sendOrderMessage();
                }
            }
            // The request only runs on Android M and later, where runtime permissions exist.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestStoragePermissions();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
           if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
               // Asks for all five permissions in one go under request code 1 once read-storage is
               // missing; the answers arrive in onRequestPermissionsResult.
               ActivityCompat.requestPermissions(this,
                       new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.VIBRATE,Manifest.permission.RECORD_AUDIO},
                       1);
           }

        }
    }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Helpdesk components that wait on a permission are told through PermissionsManager,
            // which receives the same arrays the system delivered.
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }

    @Override
    protected int  getLayoutId() {
        // The layout must contain R.id.container, which setUpChatFragment uses as the fragment
        // host.
        return R.layout.hd_activity_chat;
    }
    //发送订单消息
    private void sendOrderMessage() {
        //文本消息只有一个参数，消息的内容
        Message msg = Message.createTxtSendMessage(" ", serviceImNumber);

        //订单消息体需要自己拼装
        OrderInfo orderInfo = ContentFactory.createOrderInfo(null);
        // An order number of "0" leaves the card without a title; any other value becomes the
        // title.
        if(!getIntent().getStringExtra("ordernumber").equals("0"))
            orderInfo.title(getIntent().getStringExtra("ordernumber"));
        // Price, description, image and item link are copied from the intent's extras as they are,
        // so a missing extra becomes a null field on the card.
        orderInfo.price(getIntent().getStringExtra("price"))
                .desc(getIntent().getStringExtra("des"))
                .imageUrl(getIntent().getStringExtra("firsturl"))
                .itemUrl(getIntent().getStringExtra("gourl"));
        // The text body is a single space, so the message carries no visible text and is shown
        // through its order content.
        msg.addContent(orderInfo);

         ChatClient.getInstance().chatManager().saveMessage(msg);//不发送，只写入本地数据库
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice playback started from this chat.
        MediaManager.release();
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String newServiceImNumber = intent.getStringExtra("extra_service_im_number");
        // For the same service number, this screen keeps running with the new intent; for a
        // different number, it closes and restarts with the new intent, so the fragment is rebuilt
        // for that service.
        if (serviceImNumber.equals(newServiceImNumber)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if(chatFragment != null){
            // The fragment reacts to back before the activity itself handles it.
            chatFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
