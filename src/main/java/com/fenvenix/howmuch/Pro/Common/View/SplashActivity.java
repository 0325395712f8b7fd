/*
 * Serves as the launch screen, which either follows a deep link straight to a detail or news page
 * or routes to the boot, login or home screen. On a launch without a usable link, initData resets
 * stored classify settings on first run and starts a 500 ms polling loop that waits for user info
 * when the user is logged in. It requests that info right away when the network is up; offline, it
 * registers a connectivity receiver that makes the request once a network appears.
 * onUserInfoLoaded stores the result and sets the flag the polling loop checks, so routing to the
 * next screen happens only after that flag flips.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.api.ProductApi;
import com.fenvenix.howmuch.Pro.Common.presenter.SplashPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

public class SplashActivity extends MvpAcitivity {
    public boolean userInfoLoaded = false;
    public NetworkReceiver networkReceiver;

    @Override
    protected BasePresenter createPresenter() {
        return createSplashPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // param is whatever follows the last colon of the whole URI string, so a link ending
            // in ":123" yields "123"; with no later colon, the scheme's colon is the last one and
            // param is the rest of the URI.
            String param = uri.toString().substring(uri.toString().lastIndexOf(":")+1);
            switch (uri.getHost()) {
                case "detail":
                    Integer aId;
                    try {
                        // A non-numeric id falls back to the normal startup path; the break leaves
                        // the switch without starting DetailActivity.
                        aId = Integer.valueOf(param);
                    } catch (NumberFormatException e) {
                        initData();
                        break;
                    }
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("aId", aId);
                    startActivity(intent);
                    finish();
                    break;
                case "news":
                    Intent newsIntent = new Intent(this, DiscoveryBrowserActivity.class);
                    // For news links, param is used as the article id in the article page URL
                    // handed to the browser screen.
                    newsIntent.putExtra("url", AppConfig.host("http://news.app.example") + "/community/ArticleContent.aspx?id=" + param);
                    startActivity(newsIntent);
                    finish();
                    break;
                default:
                    initData();
                    break;
            }
        } else {
            initData();
        }
    }

    protected void initData(){
        //统计初始化
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // -1 is the default for a missing key, so this runs only while classifyNo has never been
        // stored: it clears classifyString and stores 0.
        if (PrefsUtil.getDefaultPrefs(this).getInt("classifyNo", -1)<0){  //未记录过分类时重置分类设置
            PrefsUtil.getDefaultEditor(this).putString("classifyString",null).commit();
            PrefsUtil.getDefaultEditor(this).putInt("classifyNo", 0).commit();
        }
        // The loop starts before the request is sent: a logged-out user is routed at once, while a
        // logged-in user waits here until userInfoLoaded becomes true.
        waitForUserInfoThenRoute();
        if (AppUtil.isNetworkAvailable(this)) {
            if (MyApp.isLogined()) {
                requestUserInfo();
            }
        } else {
            showToast("网络好像有点问题！");
            // The receiver is registered only on this offline path, which is why onDestroy checks
            // it for null before unregistering.
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected SplashPresenter createSplashPresenter() {
        return new SplashPresenter(this, new ProductApi());
    }

    /**
     * 延时跳转登录页
     */
    public void navigateToLogin () {
        //延时跳转
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * Re-posts itself every 500 ms with no retry cap, so a logged-in user stays on this screen
     * until onUserInfoLoaded sets the flag.
     */
    public void waitForUserInfoThenRoute () {
        if (MyApp.isLogined()) {
            if (userInfoLoaded) {
                navigateNext();
            } else {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitForUserInfoThenRoute();
                    }
                }, 500);
            }
        } else {
            navigateNext();
        }
    }

    /**
     * Persists the fetched profile before setting the flag, so the next screen can read the stored
     * info once the polling loop routes.
     */
    public void onUserInfoLoaded (UserInfoDetailBean bean) {
        UserInfoDetailBean.storeUserInfo(this, bean);
        userInfoLoaded = true;
    }

    /**
     * The request is keyed by the "mobile" value in the "UserInfo" prefs, which is an empty string
     * when it is absent.
     */
    public void requestUserInfo () {
        ((SplashPresenter)getPresenter()).requestUserInfo(PrefsUtil.getPrefs(this, "UserInfo").getString("mobile", ""));
    }

    private void navigateNext () {
        // 1、需要显示引导页则跳转引导页
        if (PrefsUtil.getDefaultPrefs(this).getBoolean("shouldStartBoot", true)) {
            Intent intent = new Intent(SplashActivity.this, BootActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 2、未登录跳转登录
            // 3、已登录跳转主页
            if (!MyApp.isLogined()) {
                // Logged-out users reach login only after the 1000 ms delay in navigateToLogin,
                // while home is opened at once.
                navigateToLogin();
            } else {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Any active network triggers a retry, but only while logged in and before user info
            // has arrived; repeated broadcasts can send the request again.
            if (connectivityManager.getActiveNetworkInfo() != null) { // 网络可用
                if (MyApp.isLogined() && !userInfoLoaded) {
                    requestUserInfo();
                }
            }
        }
    }
}
