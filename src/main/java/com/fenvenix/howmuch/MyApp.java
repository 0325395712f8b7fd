/*
 * Application delegate, run through Tinker, that sets up the process and keeps app-wide static
 * state. Tinker and MultiDex are installed in onBaseContextAttached, which runs before onCreate.
 * onCreate then stores the application context, starts crash reporting, records the screen size
 * with the width as the shorter side, registers the WeChat API, starts the share and push SDKs,
 * tracks the last resumed activity and starts the Easemob chat client, but only in the main
 * process. When the chat client disconnects because the account signed in on another device, a
 * toast appears and then a dialog on the tracked activity. The static getters read user data and a
 * cached category object from SharedPreferences through the stored context, so they depend on
 * onCreate having run.
 */
package com.fenvenix.howmuch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.config.AppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

//应用程序入口
public class MyApp extends DefaultApplicationLike {
    /**
     * Starts false; only the static setter changes it, and nothing here resets it.
     */
    private static boolean wxRewardSuccess = false;//是否投喂了微信
    private static IWXAPI msgApi;
    /**
     * Default text returned by getPayMsg until setPayMsg replaces it.
     */
    private static String payMsg="打赏";
    /**
     * Application context, set at the start of onCreate; the static getters, showToast and the SDK
     * setup all read it, so none of them can run before onCreate.
     */
    private static Context context;
    /**
     * Stays -1 until measureScreenSize runs, then holds the shorter screen side in pixels, while
     * SCREEN_HEIGHT holds the longer one.
     */
    public static int SCREEN_WIDTH=-1;
    public static int SCREEN_HEIGHT=-1;
    /**
     * Cache for getClassifyBean: filled from preferences on first use and replaced by
     * setClassifyBean.
     */
    private static BigClassifyApp classifyBean;
    /**
     * Last id written by get_id or set_id; get_id returns -1 when the user is logged out, but it
     * does not clear this field.
     */
    private static int _id;
    /**
     * One Toast reused by showToast, so each call changes the text of the same toast instead of
     * making a new one.
     */
    private static Toast toast;
    /** The activity last resumed: a dialog needs an activity's window, not this application's context. */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * Keeps initEasemob from initialising the chat client a second time on the same instance.
     */
    private boolean isInit = false;
    public MyApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because registerWechat, MobSDK.init and initEasemob read this
        // static field rather than calling getApplication.
        context=getApplication();
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        measureScreenSize();
        registerWechat();
        MobSDK.init(context);//初始化Mob分享SDK
        JPushInterface.setDebugMode(true);//正式版本时，去除该行
        JPushInterface.init(getApplication());
        // onActivityResumed is the only callback with a body; it keeps the reference that
        // onConnectionConflict uses to find a window for its dialog.
        registerActivityLifecycleCallback(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // A weak reference lets a destroyed activity be garbage-collected; the reference
                // is replaced on each resume and is never cleared on pause or destroy.
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The chat client starts after the lifecycle callback is registered, so a later conflict
        // can already find the resumed activity.
        initEasemob();
        initXmpp();
    }
    private void preInitX5(){//  开始加载X5
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        boolean loaded = QbSdk.isTbsCoreInited();
        if (!loaded) {
            QbSdk.preInit(context, callback);
        }
    }
    private void initXmpp() {
    }

    //针对support 5.0以下的sdk需要用到这个方法
    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        // Runs before onCreate. MultiDex must be installed before any class from a secondary dex
        // file is loaded, and Tinker is installed through Beta right after it.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker(this);
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Passes the callbacks to the real Application, because this class is a Tinker
        // ApplicationLike and not an Application itself.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
    private void initEasemob() {
        // getRunningProcessName returns null if this pid is not in the running list. In that case the check
        // below also skips SDK init.
        int pid = android.os.Process.myPid();
        String processAppName = getRunningProcessName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase(getApplication().getPackageName()) ) {
            return;

        }
        if(!isInit){
            EMClient.getInstance().init(context, initOptions());
            EMClient.getInstance().setDebugMode(true);
            EMClient.getInstance().addConnectionListener(connectionListener);
            isInit = true;
        }


    }

    /**
     * Turns on auto login; every other option keeps its EMOptions default.
     */
    private EMOptions initOptions() {
        EMOptions options = new EMOptions();
        options.setAutoLogin(true);
        return options;
    }

    // 实现ConnectionListener接口
    EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }
        @Override
        public void onDisconnected(final int error) {
            // Only the signed-in-elsewhere error code gets a response; any other disconnect error
            // is ignored here.
            if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                // 显示帐号在其他设备登录
                Toast.makeText(context, "ka1111nkan",Toast.LENGTH_SHORT).show();
                // The toast shows at once, and the dialog follows after a post to the main thread.
                onConnectionConflict();
            }
        }
    };
    protected void onConnectionConflict() {
        // Posting to the main looper means the dialog is built on the UI thread, whatever thread
        // delivered the disconnect.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown on the activity last resumed; with none left, the toast alone tells.
                Activity activity = resumedActivity.get();
                // A finishing activity is skipped as well as a collected one, since its window is
                // already going away.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The dialog's only button shows the same toast again; pressing it also closes the
                // dialog, as AlertDialog buttons do by default.
                new AlertDialog.Builder(activity).setMessage("账户在另外一台设备登录!").setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(context, "ka1111nkan",Toast.LENGTH_SHORT).show();
                                }
                            }).show();
            }
        });
    }
    /**
     * Walks the running app processes and returns the name of the first entry whose pid matches,
     * or null when no entry matches.
     */
    private String getRunningProcessName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List processes = am.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        while (iterator.hasNext()) {
                // The raw List needs this cast before pid and processName can be read.
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    // 定义一个方法，通过给定的pid获取运行进程名称
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim(); // 去除空白字符
            }
            return processName;// 返回进程名称
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close(); // 关闭流
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;// 返回null表示没有获取到进程名称
    }

    public static String getPayMsg() {
        return payMsg;
    }
    public static IWXAPI getMsgApi() {
        return msgApi;
    }

    public static void setPayMsg(String payMsg) {
        MyApp.payMsg = payMsg;
    }
    //获取Toast
    public static void showToast(String text){
        if(toast==null){
            toast=Toast.makeText(context, text,Toast.LENGTH_SHORT);
        }else {
            toast.setText(text);
        }
        if (text!=null&&!"".equals(text)){
            toast.show();
        }
    }
    //微信分享注册
    private void registerWechat() {
        //第二个参数是指你应用在微信开放平台上的AppID
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(AppConfig.wechatAppId);
    }
    public static boolean isWxRewardSuccess() {
        return wxRewardSuccess;
    }

    public static void setWxRewardSuccess(boolean wxRewardSuccess) {
        MyApp.wxRewardSuccess = wxRewardSuccess;
    }
    //获取手机的屏幕大小
    public void measureScreenSize(){
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH=displayMetrics.widthPixels;
        SCREEN_HEIGHT=displayMetrics.heightPixels;
        //横屏时交换宽高，保证宽不大于高
        if (SCREEN_WIDTH>SCREEN_HEIGHT){
            int temp=SCREEN_HEIGHT;
            SCREEN_HEIGHT=SCREEN_WIDTH;
            SCREEN_WIDTH=temp;
        }
    }
    public class AdvanceLoadX5Service extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            initX5();
        }

        private void initX5() {
            QbSdk.initX5Environment(getApplicationContext(), null);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
    //获取类型选择
    public static BigClassifyApp getClassifyBean() {
        if (classifyBean == null){
            String classifyString = PrefsUtil.getDefaultPrefs(context).getString("classifyString","");
            ComResultObjBean<BigClassifyApp> app = GsonUtil.getGson().fromJson(classifyString,new TypeToken<ComResultObjBean<BigClassifyApp>>(){}.getType());
            classifyBean = app == null ? null : app.getObj();
        }
        return classifyBean;
    }
    public static boolean isLogined(){
        // Logged in means the shouldLogin flag in the default preferences is true; the flag reads
        // as false when the key is absent.
        return PrefsUtil.getDefaultPrefs(MyApp.getContext()).getBoolean("shouldLogin",false);
    }
    public static void setClassifyBean(BigClassifyApp classifyBean) {
        MyApp.classifyBean = classifyBean;
    }
    /**
     * Returns -1 when logged out. Otherwise it reads _id from the UserInfo preferences, which
     * gives 0 when the key is absent, and stores that value in the static field before returning
     * it.
     */
    public static int get_id() {
        if (!isLogined())//或者已经退出登陆的情况
            return -1;
        int id = PrefsUtil.getPrefs(context, "UserInfo").getInt("_id", 0);
        MyApp.set_id(id);
        return _id;
    }

    public static void set_id(int _id) {
        MyApp._id = _id;
    }
    public static String getPhonenum() {
        // Returns null when the UserInfo preferences hold no mobile entry; the head image and
        // nickname getters below work the same way with their own keys.
        return PrefsUtil.getPrefs(context, "UserInfo").getString("mobile", null);
    }

    public static String getHeadUrl() {
        return PrefsUtil.getPrefs(context, "UserInfo").getString("headImg", null);
    }
    public static String getNickName() {
        return PrefsUtil.getPrefs(context, "UserInfo").getString("nickName", null);
    }
}
