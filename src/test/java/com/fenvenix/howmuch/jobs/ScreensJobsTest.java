package com.fenvenix.howmuch.jobs;

import static com.fenvenix.howmuch.jobs.MessageJobsTest.texts;
import static com.fenvenix.howmuch.jobs.MessageJobsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.AddNew250.activity.ImgReleaseActivity;
import com.fenvenix.howmuch.MyPushReceiver;
import com.fenvenix.howmuch.Pro.Common.FinshDialogActivity;
import com.fenvenix.howmuch.Pro.Common.PushDialogActivity;
import com.fenvenix.howmuch.Pro.Common.ShowDialogActivity;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionGJActivity;
import com.fenvenix.howmuch.Pro.Common.View.ImgUpActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.ScanCamera.CameraManager;
import com.fenvenix.howmuch.Pro.Home.View.ScanCamera.ViewfinderView;
import com.fenvenix.howmuch.Pro.Mine.View.AboutActivity;
import com.fenvenix.howmuch.Pro.Mine.View.BadExposureActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CommitExposureActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ConfigActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishActivity;
import com.fenvenix.howmuch.Pro.Mine.View.WorkActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.fenvenix.howmuch.config.AppConstants;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push, share, static pages and the remaining screens. */
public class ScreensJobsTest extends ServerTestBase {

    static Intent push(String action, String type, String obj) {
        return new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"obj\":\"" + obj.replace("\"", "\\\"") + "\"}");
    }

    static Intent received(Intent push) {
        Context app = RuntimeEnvironment.getApplication();
        new MyPushReceiver().onReceive(app, push);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static TextView text(Activity activity, String text) {
        for (TextView t : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(t.getText())) return t;
        }
        throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
    }

    /** A push (of every type) asks "open now?" and opens the appraisal, the article or my publications; an opened notification goes straight there. */
    @Test
    public void pushNotifications() throws Exception {
        Intent dialog = received(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Notify", "{\"ReferID\":\"1\",\"ReferName\":\"repair\"}"));
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        Activity ask = Robolectric.buildActivity(PushDialogActivity.class, dialog).setup().get();
        assertEquals("有新消息，是否马上打开？", ((TextView) ask.findViewById(R.id.descrip)).getText().toString());
        text(ask, "打开").performClick();
        Intent detail = shadowOf(ask).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("aId", -1));
        assertTrue(ask.isFinishing());

        Activity notPass = Robolectric.buildActivity(PushDialogActivity.class,
                received(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "NotPass", "{}"))).setup().get();
        text(notPass, "打开").performClick();
        assertEquals(MyPublishActivity.class.getName(), shadowOf(notPass).getNextStartedActivity().getComponent().getClassName());
        Activity article = Robolectric.buildActivity(PushDialogActivity.class,
                received(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "ReplyArticle", "{\"ReferID\":\"1\"}"))).setup().get();
        text(article, "有新消息，是否马上打开？");
        text(article, "取消").performClick();
        assertTrue(article.isFinishing());
        assertEquals(null, shadowOf(article).getNextStartedActivity());

        Intent opened = received(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "ReplyArticle", "{\"ReferID\":\"1\"}"));
        assertEquals(DiscoveryBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + "/community/ArticleContent.aspx?id=1&isreply=1", opened.getStringExtra("url"));
        opened = received(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "update", "{}"));
        assertEquals(ConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("autoUpdate", false));
        // A push without a payload opens nothing.
        Intent empty = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        assertEquals(null, received(empty));
    }

    /** The about screen shows the version and opens the privacy policy and agreement pages from the server. */
    @Test
    public void staticPages() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("值哆少1.2.0(12)", ((TextView) about.findViewById(R.id.text_banben)).getText().toString());
        about.findViewById(R.id.text_zc).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(server.url() + "/Other/AppConceal.html", privacy.getStringExtra("url"));
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, privacy).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("隐私政策|"));
        assertEquals(privacy.getStringExtra("url"), shadowOf((android.webkit.WebView) page.webView.getView()).getLastLoadedUrl());
        about.findViewById(R.id.text_xieyi).performClick();
        assertEquals(server.url() + "/Other/agreement.html", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    /** The process guides of the publish screens and the workbench open in the topic browser from the server; the mall hint opens the mall. */
    @Test
    public void processGuides() throws Exception {
        Intent valuation = new Intent().putExtra("PublishType", "Evaluation"), recycling = new Intent().putExtra("PublishType", "Recovery");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        assertTrue(publish.findViewById(R.id.icon).hasOnClickListeners());
        Intent appraisal = guide(publish, R.id.icon, "鉴定流程");
        // Signed out: no free appraisal and no coupon, so the hint offers the score mall.
        waitUntil(() -> "可去商城兑换优惠券".equals(publish.hintView.getText().toString()));
        publish.hintView.performClick();
        assertEquals(server.url() + "/apshop/index.html", shadowOf(publish).getNextStartedActivity().getStringExtra("url"));
        guide(Robolectric.buildActivity(ImgUpActivity.class).setup().get(), R.id.icon, "鉴定流程");
        guide(Robolectric.buildActivity(ImgReleaseActivity.class).setup().get(), R.id.icon, "鉴定流程");
        guide(Robolectric.buildActivity(PublishGujiaActivity.class, valuation).setup().get(), R.id.icon, "估价流程");
        guide(Robolectric.buildActivity(PublishGujiaActivity.class, recycling).setup().get(), R.id.icon, "回收流程");
        guide(Robolectric.buildActivity(DescriptionGJActivity.class, valuation).setup().get(), R.id.icon, "估价流程");
        guide(Robolectric.buildActivity(DescriptionGJActivity.class, recycling).setup().get(), R.id.icon, "回收流程");
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, new Intent().putExtra("isExpert", true).putExtra("rank", 99)).setup().get();
        guide(work, R.id.frame_fbsp, "估价流程");
        guide(work, R.id.frame_glsp, "估价流程");
        DiscoveryBrowserActivity browser = Robolectric.buildActivity(DiscoveryBrowserActivity.class, appraisal).setup().get();
        assertEquals(appraisal.getStringExtra("url"),
                shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) browser.findViewById(R.id.webview)).getView()).getLastLoadedUrl());
    }

    /**
     * A tap on the screen's view of that id (the title bar's icon) opens a served page with the text; where the screen
     * registers no such view (ImgUpActivity, ImgReleaseActivity, DescriptionGJActivity), its click handler is given one.
     */
    static Intent guide(Activity screen, int id, String text) throws Exception {
        View v = screen.findViewById(id);
        if (v != null && v.hasOnClickListeners()) {
            v.performClick();
        } else {
            v = new View(screen);
            v.setId(id);
            ((View.OnClickListener) screen).onClick(v);
        }
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscoveryBrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "/") && BrowseJobsTest.fetch(url).contains(text));
        return page;
    }

    /** Exposure → its form; the bidding dialogs answer their callers; the scanner frame draws its mask. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remainingScreens() throws Exception {
        Activity exposure = Robolectric.buildActivity(BadExposureActivity.class).setup().get();
        exposure.findViewById(R.id.check_mdxf).performClick();
        assertEquals(null, shadowOf(exposure).getNextStartedActivity());
        exposure.findViewById(R.id.check_dsxf).performClick();
        Intent commit = shadowOf(exposure).getNextStartedActivity();
        assertEquals(CommitExposureActivity.class.getName(), commit.getComponent().getClassName());
        Robolectric.buildActivity(CommitExposureActivity.class, commit).setup();

        Activity show = Robolectric.buildActivity(ShowDialogActivity.class).setup().get();
        assertEquals("竞价时间为24小时\n24小时后将不再报价。", ((TextView) show.findViewById(R.id.text_content)).getText().toString());
        show.findViewById(R.id.text_ok).performClick();
        assertEquals(333, shadowOf(show).getResultCode());
        PrefsUtil.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putString("WX", "kefu_wx01").commit();
        Activity finish = Robolectric.buildActivity(FinshDialogActivity.class).setup().get();
        assertTrue(((TextView) finish.findViewById(R.id.text_content)).getText().toString().endsWith("客服微信号:kefu_wx01"));
        text(finish, "复制微信号").performClick();
        assertEquals("kefu_wx01", ((ClipboardManager) finish.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(543, shadowOf(finish).getResultCode());
        assertEquals("微信号已复制到剪贴板。", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        ViewfinderView finder = new ViewfinderView(app, null);
        CameraManager camera = new CameraManager(app, new Point(1280, 720));
        finder.setCameraManager(camera);
        Rect frame = camera.getFramingRect();
        Bitmap bitmap = Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        finder.draw(new Canvas(bitmap));
        assertEquals(app.getResources().getColor(R.color.viewfinder_mask), bitmap.getPixel(1, 1));
        assertNotEquals(bitmap.getPixel(1, 1), bitmap.getPixel(frame.centerX(), frame.bottom - 5));
    }

    /** The invite page shares to WeChat friends and Moments through the share service; a share without a link fails. */
    @Test
    public void shareToWechat() throws Exception {
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), MyScoreBrowserActivity.class).putExtra("url", AppConstants.INVITE_URL);
        MyScoreBrowserActivity page = Robolectric.buildActivity(MyScoreBrowserActivity.class, invite).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) page.webView.getView();
        assertEquals(server.url() + "/h5/invite.html", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        String[][] shares = {{"shareToWxFriends", server.url() + "/h5/invite.html", "分享成功！"},
                {"shareToWxFriendsCycle", server.url() + "/h5/invite.html", "分享成功！"}, {"shareToWxFriends", "", "分享失败！"}};
        for (String[] share : shares) {
            ShadowToast.reset();
            java.lang.reflect.Method method = bridge.getClass().getMethod(share[0], String.class, String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(bridge, "一起来鉴定", "邀请有奖", share[1], "");
            waitUntil(() -> share[2].equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
