/*
 * Receives the push SDK's broadcasts and branches on the intent action. Registration ids, custom
 * messages, rich push callbacks, connection changes and unknown actions are only logged. For a
 * received or opened notification, the EXTRA_EXTRA JSON is parsed into a JPushBean, and that
 * bean's obj is parsed again into a JpushReplyBean. The bean's type and the reply's referName then
 * pick which activity to start. A received notification starts PushDialogActivity with a type
 * extra, while an opened one goes straight to DetailActivity, DiscoveryBrowserActivity or
 * ConfigActivity.
 */
package com.fenvenix.howmuch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fenvenix.howmuch.Bean.Common.JPushBean;
import com.fenvenix.howmuch.Bean.Common.JpushReplyBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Common.PushDialogActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ConfigActivity;
import com.fenvenix.howmuch.config.AppConfig;

public class MyPushReceiver extends BroadcastReceiver {
    public MyPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below except the connection-change branch and the fallback reads its data
        // from this bundle.
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            //Push消息
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // A null payload or the literal empty object "{}" skips parsing and starts nothing;
            // any other text is passed to Gson.
            if (extras != null&&!("{}").equals(extras)){
                JPushBean pushBean = GsonUtil.getGson().fromJson(extras, JPushBean.class);
                // The obj field is parsed a second time into the reply bean, whose referName,
                // referID and specifics choose the target and fill its extras.
                JpushReplyBean jpushReplyBean = GsonUtil.getGson().fromJson(pushBean.getObj(), JpushReplyBean.class);
                // A null or empty type starts nothing, and so does any type that has no case
                // below.
                if (pushBean.getType()!=null&&!("").equals(pushBean.getType())){
                    Intent dialogIntent = null;
                    switch (pushBean.getType()){
                        // Reply starts the dialog with type Reply and the referenced id as the int
                        // extra aId, whatever the referName is.
                        case "Reply":
                            if ("appraisal".equals(jpushReplyBean.getReferName())){
                                dialogIntent = new Intent(context, PushDialogActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context
                                // is not an activity; every startActivity call in this receiver
                                // sets it.
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dialogIntent.putExtra("type", "Reply");
                                dialogIntent.putExtra("aId", Integer.valueOf(jpushReplyBean.getReferID()));
                                context.startActivity(dialogIntent);
                            }else {
                                dialogIntent = new Intent(context, PushDialogActivity.class);
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dialogIntent.putExtra("type", "Reply");
                                dialogIntent.putExtra("aId", Integer.valueOf(jpushReplyBean.getReferID()));
                                context.startActivity(dialogIntent);
                            }
                            break;
                        case "ReplyArticle":
                            dialogIntent = new Intent(context, PushDialogActivity.class);
                            // Example: a referID of 42 gives the host from AppConfig followed by
                            // /community/ArticleContent.aspx?id=42&isreply=1.
                            dialogIntent.putExtra("url", UrlBuilder.create().append(AppConfig.host("https://app.example")).append("/community/ArticleContent.aspx?id=").append(jpushReplyBean.getReferID()).append("&isreply=1").build());
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialogIntent.putExtra("type", "ReplyArticle");
                            context.startActivity(dialogIntent);
                            break;
                        case "NotPass":
                            // NotPass carries only its type; no id or URL is passed with it.
                            dialogIntent = new Intent(context, PushDialogActivity.class);
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialogIntent.putExtra("type","NotPass");
                            context.startActivity(dialogIntent);
                            break;
                        case "Notify":
                            // The two checks are independent, but a referName can match at most
                            // one of them, so at most one dialog starts; any other referName
                            // starts none.
                            if ("repair".equals(jpushReplyBean.getReferName()) || "appraisal".equals(jpushReplyBean.getReferName())) {
                                dialogIntent = new Intent(context, PushDialogActivity.class);
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Both repair and appraisal references open the dialog with type
                                // repair.
                                dialogIntent.putExtra("type", "repair");
                                dialogIntent.putExtra("aId", Integer.valueOf(jpushReplyBean.getReferID()));
                                context.startActivity(dialogIntent);
                            }
                            if ("Notify".equals(jpushReplyBean.getReferName())) {
                                dialogIntent = new Intent(context, PushDialogActivity.class);
                                // Uses the ReplyArticle dialog type but passes the ready-made URL
                                // from specifics instead of building one from referID.
                                dialogIntent.putExtra("type", "ReplyArticle");
                                dialogIntent.putExtra("url", jpushReplyBean.getSpecifics());//这里获取的是地址字符串
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(dialogIntent);
                            }
                            break;
                    }
                }
            }
            // Logged whether or not the payload started an activity.
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            //Push消息点击跳转
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extras!=null&&!("{}").equals(extras)){
                JPushBean pushBean = GsonUtil.getGson().fromJson(extras, JPushBean.class);
                JpushReplyBean jpushReplyBean = GsonUtil.getGson().fromJson(pushBean.getObj(), JpushReplyBean.class);
                if (pushBean.getType()!=null&&!("").equals(pushBean.getType())){
                    Intent openIntent = null;
                    // NotPass has no case here, so tapping a NotPass notification opens nothing.
                    switch (pushBean.getType()){
                        // update opens ConfigActivity with autoUpdate set to true; the received
                        // branch has no update case, so there it starts nothing.
                        case "update":
                            openIntent = new Intent(context, ConfigActivity.class);
                            openIntent.putExtra("autoUpdate",true);
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openIntent);
                            break;
                        case "Reply":
                            // Only an appraisal reference opens DetailActivity here; unlike the
                            // received branch, any other referName opens nothing.
                            if ("appraisal".equals(jpushReplyBean.getReferName())){
                                openIntent = new Intent(context, DetailActivity.class);
                                openIntent.putExtra("aId", Integer.valueOf(jpushReplyBean.getReferID()));
                                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(openIntent);
                            }
                            break;
                        case "ReplyArticle":
                            // Builds the same URL as the received branch, for example ending in
                            // id=42&isreply=1, and loads it in DiscoveryBrowserActivity.
                            openIntent = new Intent(context, DiscoveryBrowserActivity.class);
                            openIntent.putExtra("url", UrlBuilder.create().append(AppConfig.host("https://app.example")).append("/community/ArticleContent.aspx?id=").append(jpushReplyBean.getReferID()).append("&isreply=1").build());
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(openIntent);
                            break;
                        case "Notify":
                            // repair and appraisal both open DetailActivity with aId, while a
                            // referName of Notify opens the browser on the URL from specifics.
                            if ("repair".equals(jpushReplyBean.getReferName()) || "appraisal".equals(jpushReplyBean.getReferName())) {
                                openIntent = new Intent(context, DetailActivity.class);
                                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                openIntent.putExtra("aId", Integer.valueOf(jpushReplyBean.getReferID()));
                                context.startActivity(openIntent);
                            }
                            if ("Notify".equals(jpushReplyBean.getReferName())) {
                                openIntent = new Intent(context, DiscoveryBrowserActivity.class);
                                openIntent.putExtra("url", jpushReplyBean.getSpecifics());//这里获取的是地址字符串
                                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(openIntent);
                            }
                            break;
                    }
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // False when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
