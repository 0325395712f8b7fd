/*
 * Makes sure the helpdesk client has a signed-in user, then opens ChatActivity and closes itself.
 * If the client was logged in before, it goes straight to startChatActivity. Otherwise it
 * registers the user with the phone number as both name and password, and logs in after either a
 * successful registration or a "user already exists" error; any other registration error closes
 * the screen. Cancelling the progress dialog clears loginPending, so a later login result neither
 * opens the chat nor closes this screen. The order extras, kfID and hxID from the launching intent
 * are carried onto the chat intent.
 */
package com.fenvenix.howmuch.Pro.KeFu.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.EMError;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.KeFu.KufuActivity;
import com.fenvenix.howmuch.R;

public class IsHxLoginActivity extends KufuActivity {

    /**
     * Shared by both paths and created lazily by getProgressDialog, which every use except
     * startChatActivity goes through.
     */
    private ProgressDialog progressDialog;
    /**
     * True from the start of a login until the dialog is cancelled; the login callbacks act only
     * while it is true.
     */
    private boolean loginPending;
    private int imgSelected = 0;
    /**
     * Both start at 0 when the extras are missing; startChatActivity treats every messageTo value
     * the same way.
     */
    private int messageTo = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        imgSelected = intent.getIntExtra("img_selected",0);
        messageTo = intent.getIntExtra("message_to",0);


        // automatically login in if has logged in before
        if(ChatClient.getInstance().isLoggedInBefore()){
            //already logged in before
            progressDialog = getProgressDialog();
            progressDialog.setMessage("联系客服");
            progressDialog.show();
            startChatActivity();
        }else{
            // The phone number is used as both username and password for registration and for the
            // login that follows.
            ChatClient.getInstance().register(MyApp.getPhonenum(), MyApp.getPhonenum(), new com.hyphenate.helpdesk.callback.Callback() {
                @Override
                public void onSuccess() {
                    Log.d("LoginActivity","demo register success");
                    // Login is started on the UI thread, because it shows the progress dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginChat(MyApp.getPhonenum(), MyApp.getPhonenum());
                        }
                    });
                }

                @Override
                public void onError(final int error, final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // An existing account counts as ready, so login goes ahead; every
                            // other error closes this screen.
                            if(error==EMError.USER_ALREADY_EXIST){
                                loginChat(MyApp.getPhonenum(),MyApp.getPhonenum());
                            }else{
                                IsHxLoginActivity.this.finish();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });

        }

    }

    /**
     * login
     * @param username
     * @param password
     */
    private void loginChat(String username,String password){
        // Set before the request is sent, so a result arriving at any point is accepted unless the
        // dialog is cancelled first.
        loginPending = true;
        progressDialog = getProgressDialog();
        progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));
        if(!progressDialog.isShowing()){
            // If the activity is already finishing, the method returns before showing the dialog
            // and before logging in.
            if(isFinishing()){
                return;
            }
            progressDialog.show();
        }

        ChatClient.getInstance().login(username, password, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                Log.d("LoginActivity", "demo login success!");
                if(loginPending) {
                    // startChatActivity moves to the UI thread itself, so this callback may run on
                    // any thread.
                    startChatActivity();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e("LoginActivity", "login fail,code:" + code + ",error:" + error);
                if(!loginPending){
                    // After a cancel the error is only logged, and the screen stays open.
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        IsHxLoginActivity.this.finish();

                    }
                });

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * get progress dialog
     */
    private ProgressDialog getProgressDialog(){
        // Built once and reused. Outside touches do not cancel it, and a cancel (for example with
        // the back key) clears loginPending.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginPending = false;
                }
            });
        }
        return progressDialog;
    }

    private void startChatActivity(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dismiss is skipped once the activity is finishing.
                if(!isFinishing()){
                    progressDialog.dismiss();
                }

                // Case 0 and default share one branch, so every messageTo value opens the chat the
                // same way.
                switch (messageTo) {
                    case 0:
                    default:
                        Bundle bundle = new Bundle();
                        bundle.putInt("img_selected", imgSelected);

                        // Visitor details come from the app's stored nickname and phone number,
                        // with an empty description.
                        VisitorInfo visitorInfo = ContentFactory.createVisitorInfo(null);
                        visitorInfo.nickName(MyApp.getNickName()).phone(MyApp.getPhonenum()).description("");
                        //指定分配的客服id

                        Intent chattingIntent = new IntentBuilder(IsHxLoginActivity.this)
                                .setScheduleAgent(ContentFactory.createAgentIdentityInfo(IsHxLoginActivity.this.getIntent().getStringExtra("kfID")))
                                .setTargetClass(ChatActivity.class)
                                .setVisitorInfo(visitorInfo)
                                .setServiceIMNumber(IsHxLoginActivity.this.getIntent().getStringExtra("hxID"))
                                .setTitleName("客服")
                                .setShowUserNick(true)
                                .setBundle(bundle)
                                .build();
                        // The order extras are copied unchanged; ChatActivity reads ordernumber
                        // and des to decide whether to save an order card.
                        chattingIntent.putExtra("price",IsHxLoginActivity.this.getIntent().getStringExtra("price"));
                        chattingIntent.putExtra("firsturl",IsHxLoginActivity.this.getIntent().getStringExtra("firsturl"));
                        chattingIntent.putExtra("gourl",IsHxLoginActivity.this.getIntent().getStringExtra("gourl"));
                        chattingIntent.putExtra("des",IsHxLoginActivity.this.getIntent().getStringExtra("des"));
                        chattingIntent.putExtra("ordernumber",IsHxLoginActivity.this.getIntent().getStringExtra("ordernumber"));
                        startActivity(chattingIntent);
                        // This screen is closed, so pressing back in the chat does not return to
                        // it.
                        IsHxLoginActivity.this.finish();
                        break;
                }

            }
        });
    }
}
