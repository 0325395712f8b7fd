package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.Views.TimeButton;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Common.View.BootActivity;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.GifActivity;
import com.fenvenix.howmuch.Pro.Common.View.SplashActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.AddNew.activity.ChoseAndPayActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginPwdActivity;
import com.fenvenix.howmuch.Pro.Login.View.PwdActivity;
import com.fenvenix.howmuch.Pro.Mine.View.AccountBoundActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ChangPwdActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ConfigActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyMsgActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.fenvenix.howmuch.XmppManager;
import com.google.gson.JsonObject;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Open the app, log in every way, register, settings, profile; the main tab screen. */
public class AccountJobsTest extends ServerTestBase {

    @After
    public void noSignInAccount() {
        System.clearProperty("sharesdk.account.QQ");
        System.clearProperty("sharesdk.account.Wechat");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String waitCode(String mobile) throws Exception {
        waitUntil(() -> server.data.codes.get(mobile) != null);
        return server.data.codes.get(mobile);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logged in the way LoginActivity leaves it: the server's user in the "UserInfo" prefs, shouldLogin set. */
    private static void loggedInAs(String mobile) {
        UserInfoDetailBean bean = GsonUtil.getGson().fromJson(server.data.userByMobile(mobile), UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.getApplication(), bean);
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.getApplication()).putBoolean("shouldLogin", true).commit();
    }

    private static String started(Activity a) throws Exception {
        return nextStarted(a).getComponent().getClassName();
    }

    /** First run → boot pages → login; logged out → login; logged in → home with its tabs; deep links. */
    @Test
    public void openTheApp() throws Exception {
        SplashActivity first = start(SplashActivity.class, null);
        BootActivity boot = start(BootActivity.class, nextStarted(first));
        click(boot, R.id.text_liji);
        assertEquals(LoginActivity.class.getName(), started(boot));
        assertFalse(PrefsUtil.getDefaultPrefs(boot).getBoolean("shouldStartBoot", true));

        assertEquals(LoginActivity.class.getName(), started(start(SplashActivity.class, null)));

        loggedInAs("13800000001");
        server.data.userById(1).addProperty("motto", "今天也要鉴定");
        Intent toHome = nextStarted(start(SplashActivity.class, null));
        assertEquals("今天也要鉴定", PrefsUtil.getPrefs(RuntimeEnvironment.getApplication(), "UserInfo").getString("motto", null));
        HomeActivity home = start(HomeActivity.class, toHome);
        assertTrue(home.tabBar.getChildCount() > 0);
        // The first start after installing fetches and caches the category list the publish screens read.
        waitUntil(() -> PrefsUtil.getDefaultPrefs(home).getString("classifyString", null) != null);
        assertTrue(MyApp.getClassifyBean().getClasses().size() > 0);

        Intent detail = nextStarted(start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("howmuch://detail:5"))));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("aId", 0));
        Intent news = nextStarted(start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("howmuch://news:12"))));
        assertEquals(DiscoveryBrowserActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getStringExtra("url").endsWith("/community/ArticleContent.aspx?id=12"));
    }

    /** A detail link whose id is not a plain number starts the app as a start without a link does. */
    @Test
    public void aDetailLinkWithoutAPlainIdStartsTheApp() throws Exception {
        Uri link = Uri.parse("howmuch://detail:5?from=share");
        assertEquals(BootActivity.class.getName(), started(start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link))));
    }

    /** Home's publish entries open the publish screens for a logged-in user and the login otherwise; tabs switch. */
    @Test
    public void homePublishEntriesAndTabs() throws Exception {
        HomeActivity out = start(HomeActivity.class, null);
        out.publishAppraisal(2);
        assertEquals(LoginActivity.class.getName(), started(out));

        loggedInAs("13800000001");
        HomeActivity home = start(HomeActivity.class, null);
        home.openAppraisal(2);
        assertEquals(ChoseAndPayActivity.class.getName(), started(home));
        home.publishEvaluation(2);
        Intent gujia = nextStarted(home);
        assertEquals(PublishGujiaActivity.class.getName(), gujia.getComponent().getClassName());
        assertEquals("Evaluation", gujia.getStringExtra("PublishType"));
        home.openRecovery(2);
        assertEquals("Recovery", nextStarted(home).getStringExtra("PublishType"));

        for (int i = home.tabBar.getChildCount() - 1; i > 0; i--) {
            home.selectTab(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(i, home.tabBar.getCurrentSelectedTab());
        }
        // The pages' "more appraisals": selectTab(1) from the discovery page, switchToTab(0) from the shop page.
        home.selectTab(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeFragment);
        home.selectTab(0);
        home.switchToTab(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeFragment);
    }

    private static android.support.v4.app.Fragment shown(HomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The animated start screen plays its GIF once, then opens home. */
    @Test
    public void gifScreenOpensHome() throws Exception {
        assertEquals(HomeActivity.class.getName(), started(start(GifActivity.class, null)));
    }

    /** Offline at start: the splash waits; when the network comes back the user info is fetched and home opens. */
    @Test
    public void offlineStartWaitsForTheNetwork() throws Exception {
        loggedInAs("13800000002");
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.getApplication()).putBoolean("shouldStartBoot", false).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("网络好像有点问题！", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(HomeActivity.class.getName(), started(splash));
    }

    /** A new phone logs in with an SMS code; an empty phone and a wrong code are refused. */
    @Test
    public void codeLoginOfANewPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.get_code);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.codes.isEmpty());

        String phone = "13900000002";
        type(login, R.id.phone_num, phone);
        click(login, R.id.get_code);
        String code = waitCode(phone);
        TimeButton codeButton = login.findViewById(R.id.get_code);
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

        type(login, R.id.identifying_code, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.login);
        waitToast("验证码错误");
        assertFalse(MyApp.isLogined());

        type(login, R.id.identifying_code, code);
        click(login, R.id.login);
        Intent next = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApp.isLogined());
        assertEquals(phone, MyApp.getPhonenum());
        assertEquals(server.data.userByMobile(phone).get("_id").getAsInt(), MyApp.get_id());
        assertTrue(login.isFinishing());

        // The login task leaves the app on prosody (its listener is added when the task ends); the account logging in
        // on another phone (same resource) signs this one out.
        waitUntil(() -> XmppManager.getConnection() != null && XmppManager.getConnection().isAuthenticated());
        waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1")
                .setPort(Integer.getInteger("howmuch.xmpp.port")).setServiceName("127.0.0.1")
                .setUsernameAndPassword(phone, phone).setResource(phone).build());
        other.connect().login();
        waitToast("账号已经在其他设备登录，请重新登录");
        assertEquals(LoginActivity.class.getName(), started(login));
        assertFalse(MyApp.isLogined());
        assertFalse(XmppManager.getConnection().isConnected());
        other.disconnect();
    }

    /** Password login of a seeded account; a wrong password is refused; forgot password sets a new one. */
    @Test
    public void passwordLoginAndForgotPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.pwd_login);
        Intent toPwd = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginPwdActivity pwdLogin = start(LoginPwdActivity.class, toPwd);
        type(pwdLogin, R.id.phone_num, "1380000000");
        click(pwdLogin, R.id.login);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type(pwdLogin, R.id.phone_num, "13800000001");
        type(pwdLogin, R.id.password, "wrong-pass");
        click(pwdLogin, R.id.login);
        waitToast("手机号或密码错误");
        assertFalse(pwdLogin.isFinishing());

        type(pwdLogin, R.id.password, "secret01");
        click(pwdLogin, R.id.login);
        waitUntil(pwdLogin::isFinishing);
        assertEquals(1, shadowOf(pwdLogin).getResultCode());
        assertEquals("13800000001", MyApp.getPhonenum());
        shadowOf(login).receiveResult(toPwd, 1, null);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Forgot password (PwdActivity without a type): the account sets a new password with a code.
        click(pwdLogin, R.id.forgetpwd);
        PwdActivity reset = start(PwdActivity.class, nextStarted(pwdLogin));
        assertEquals("修改密码", text(reset, R.id.regeister));
        // An empty new password is refused; a phone without an account is refused and no account is made.
        type(reset, R.id.phone_num, "13900000009");
        type(reset, R.id.identifying_code, "123456");
        click(reset, R.id.regeister);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.password, "newpass01");
        click(reset, R.id.regeister);
        waitToast("该手机号未注册");
        assertNull(server.data.userByMobile("13900000009"));
        type(reset, R.id.phone_num, "13800000001");
        click(reset, R.id.get_code);
        type(reset, R.id.identifying_code, waitCode("13800000001"));
        type(reset, R.id.password, "newpass01");
        click(reset, R.id.regeister);
        waitToast("修改成功");
        assertEquals("newpass01", server.data.passwords.get(1));
        assertTrue(reset.isFinishing());
    }

    /** A QQ account nobody has binds a phone, then QQ logs in to that account. */
    @Test
    public void thirdPartyLoginBindsAPhone() throws Exception {
        System.setProperty("sharesdk.account.QQ", "qq-7788|QQ用户|m|");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.icon_qq);
        Intent toBind = nextStarted(login);
        assertEquals("thirdLogin", toBind.getStringExtra("Type"));

        PwdActivity bind = start(PwdActivity.class, toBind);
        assertEquals("绑定", text(bind, R.id.regeister));
        click(bind, R.id.regeister);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone_num, "13900000004");
        click(bind, R.id.get_code);
        type(bind, R.id.identifying_code, waitCode("13900000004"));
        click(bind, R.id.regeister);
        waitToast("绑定成功请重新登陆");
        JsonObject user = server.data.userByMobile("13900000004");
        assertEquals("qq-7788", user.get("qqOpenID").getAsString());
        assertEquals("QQ用户", user.get("nickName").getAsString());
        assertEquals(0, user.get("sex").getAsInt());

        LoginActivity again = start(LoginActivity.class, null);
        click(again, R.id.icon_qq);
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertEquals("13900000004", MyApp.getPhonenum());
    }

    /** Register with phone, code and a 6–20 character password; the agreement page opens. */
    @Test
    public void register() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.register);
        PwdActivity reg = start(PwdActivity.class, nextStarted(login));
        click(reg, R.id.xieyi);
        Intent agreement = nextStarted(reg);
        assertEquals(BrowserActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));

        type(reg, R.id.phone_num, "1390000");
        click(reg, R.id.get_code);
        waitToast("请输入正确的手机号");
        String phone = "13900000005";
        type(reg, R.id.phone_num, phone);
        click(reg, R.id.get_code);
        type(reg, R.id.identifying_code, waitCode(phone));
        type(reg, R.id.password, "12345");
        click(reg, R.id.regeister);
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password, "abcdefghijklmnopqrstu");
        click(reg, R.id.regeister);
        assertEquals("密码不能大于20位", ShadowToast.getTextOfLatestToast());
        assertNull(server.data.userByMobile(phone));

        // A phone that has an account is refused and keeps its password.
        String kept = server.data.passwords.get(1);
        type(reg, R.id.phone_num, "13800000001");
        type(reg, R.id.password, "regpass05");
        click(reg, R.id.regeister);
        waitToast("该手机号已注册");
        assertEquals(kept, server.data.passwords.get(1));
        type(reg, R.id.phone_num, phone);
        click(reg, R.id.regeister);
        waitToast("注册成功请登陆");
        int id = server.data.userByMobile(phone).get("_id").getAsInt();
        assertEquals("regpass05", server.data.passwords.get(id));
        assertTrue(reg.isFinishing());
    }

    /** A password with '+', '&' and '#' is registered as typed and logs in. */
    @Test
    public void passwordWithSignsRegistersAndLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.register);
        PwdActivity reg = start(PwdActivity.class, nextStarted(login));
        String phone = "13900000006";
        type(reg, R.id.phone_num, phone);
        click(reg, R.id.get_code);
        type(reg, R.id.identifying_code, waitCode(phone));
        type(reg, R.id.password, "a+b&c#d12");
        click(reg, R.id.regeister);
        waitToast("注册成功请登陆");
        click(login, R.id.pwd_login);
        LoginPwdActivity pwdLogin = start(LoginPwdActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        type(pwdLogin, R.id.phone_num, phone);
        type(pwdLogin, R.id.password, "a+b&c#d12");
        click(pwdLogin, R.id.login);
        waitUntil(pwdLogin::isFinishing);
        assertEquals(phone, MyApp.getPhonenum());
    }

    /** Settings: notifications switch, update check, change password, bind WeChat, log out. */
    @Test
    public void settingsAndLogOut() throws Exception {
        loggedInAs("13800000002");
        HomeActivity home = start(HomeActivity.class, null);
        home.selectTab(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(home, R.id.tv_config);
        ConfigActivity config = start(ConfigActivity.class, nextStarted(home));
        config.notificationSwitch.toggle(false);
        assertTrue(PrefsUtil.getDefaultPrefs(config).getBoolean("open_notifycation", false));
        assertEquals("本次设置需重启方可生效", ShadowToast.getTextOfLatestToast());
        click(config, R.id.check_version);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        click(config, R.id.titlebar_right);
        ChangPwdActivity change = start(ChangPwdActivity.class, nextStarted(config));
        click(change, R.id.get_code);
        String code = waitCode("13800000002");
        type(change, R.id.identifying_code, "000000".equals(code) ? "111111" : "000000");
        type(change, R.id.password, "changed01");
        type(change, R.id.confirm_password, "changed02");
        click(change, R.id.titlebar_right);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirm_password, "changed01");
        click(change, R.id.titlebar_right);
        waitToast("验证码错误");
        type(change, R.id.identifying_code, code);
        click(change, R.id.titlebar_right);
        waitToast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals("changed01", server.data.passwords.get(2));

        System.setProperty("sharesdk.account.Wechat", "wx-union-2|王微信|m|");
        click(config, R.id.account_bound);
        AccountBoundActivity bound = start(AccountBoundActivity.class, nextStarted(config));
        assertEquals("13800000002", text(bound, R.id.phone));
        click(bound, R.id.wechat);
        waitUntil(() -> "已绑定".equals(text(bound, R.id.wechat)));
        assertEquals("wx-union-2", server.data.userById(2).get("unionID").getAsString());
        assertEquals("wx-union-2", PrefsUtil.getPrefs(bound, "UserInfo").getString("unionID", null));

        assertTrue(XmppManager.login("13800000002", "13800000002"));
        click(config, R.id.clear_account);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(config).getComponent().getClassName());
        assertFalse(MyApp.isLogined());
        assertNull(PrefsUtil.getPrefs(config, "UserInfo").getString("mobile", null));
        assertFalse(XmppManager.getConnection().isConnected());
    }

    /** An ordinary account (a fresh one; the seeded ones have staff ranks) edits its profile: avatar through the picker and upload, name, sex, birthday, address, motto. */
    /** The chat service reports the account signed in on another device: the screen in front says so in a dialog. */
    @Test
    public void signInOnAnotherDeviceIsToldOnTheScreenInFront() throws Exception {
        Robolectric.buildActivity(ConfigActivity.class).setup();
        java.lang.reflect.Field listeners = EMClient.class.getDeclaredField("connectionListeners");
        listeners.setAccessible(true);
        for (Object l : (java.util.List<?>) listeners.get(EMClient.getInstance())) {
            ((EMConnectionListener) l).onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertEquals("账户在另外一台设备登录!", ((TextView) told.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void editProfile() throws Exception {
        int id = server.data.userForMobile("13900000007").get("_id").getAsInt();
        server.data.userById(id).addProperty("nickName", "新用户");
        loggedInAs("13900000007");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = start(HomeActivity.class, null);
        home.selectTab(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("编辑个人资料", text(home, R.id.tv_edit));
        click(home, R.id.tv_edit);
        MyMsgActivity msg = start(MyMsgActivity.class, nextStarted(home));
        assertEquals("新用户", text(msg, R.id.name));

        click(msg, R.id.head);
        Intent picker = shadowOf(msg).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(msg).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));

        type(msg, R.id.name, "老王");
        click(msg, R.id.sex_man);
        type(msg, R.id.address, "上海");
        type(msg, R.id.motto, "眼见为实");
        click(msg, R.id.birth);
        AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dateDialog.findViewById(R.id.datePicker)).updateDate(1990, 2, 5);
        dateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> "1990-3-5".equals(text(msg, R.id.birth)));

        click(msg, R.id.titlebar_right);
        waitUntil(msg::isFinishing);
        assertEquals(100, shadowOf(msg).getResultCode());
        JsonObject user = server.data.userById(id);
        assertEquals("老王", user.get("nickName").getAsString());
        assertEquals(1, user.get("sex").getAsInt());
        assertEquals("1990-3-5", user.get("birthday").getAsString());
        assertEquals("上海", user.get("address").getAsString());
        assertEquals("眼见为实", user.get("motto").getAsString());
        String head = user.get("headImg").getAsString();
        assertTrue(server.data.files.containsKey(head.substring(head.lastIndexOf('/') + 1)));
        assertEquals(head, MyApp.getHeadUrl());
        assertEquals("老王", MyApp.getNickName());
    }
}
