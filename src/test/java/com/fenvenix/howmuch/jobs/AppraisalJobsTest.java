package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.SplashActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Home.View.AllListImgActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailPinglunActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailReplyActivity;
import com.fenvenix.howmuch.Pro.Home.View.PinglunActivity;
import com.fenvenix.howmuch.Pro.Home.View.PinglunListActivity;
import com.fenvenix.howmuch.Pro.Home.View.RewardActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyConcernActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ThirdConcernActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ThirdConcernFragment;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Data;

/** An appraisal's detail, its comments, like/follow/collect/report, tips, a user's profile. */
public class AppraisalJobsTest extends ServerTestBase {
    private static int owner;
    private static int viewer;

    /** Two users of this class's own and a post of the first, so other tests' data stay apart. */
    @Before
    public void usersAndPost() throws Exception {
        if (owner == 0) {
            owner = server.data.addUser(Data.obj("mobile", "13911110001", "nickName", "藏家阿甲", "rank", 2), "pw").get("_id").getAsInt();
            viewer = server.data.addUser(Data.obj("mobile", "13911110002", "nickName", "路人乙", "rank", 1), "pw").get("_id").getAsInt();
        }
        signIn(viewer);
    }

    private static void signIn(int uid) {
        UserInfoDetailBean user = GsonUtil.getGson().fromJson("{\"_id\":" + uid + "}", UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.application, user);
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.application).putBoolean("shouldLogin", true).commit();
    }

    /** Publishes a post of the owner through the server's release route and returns its id. */
    private static int newPost(String title) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/appraisal/release").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"title\":\"" + title + "\",\"summary\":\"请帮忙看看\",\"classID\":11,\"createUserID\":" + owner
                    + ",\"images\":[\"" + server.url() + "/files/placeholder.png\"]}").getBytes("UTF-8"));
        }
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return GsonUtil.getGson().fromJson(body, JsonObject.class).getAsJsonObject("obj").get("_id").getAsInt();
    }

    /** DetailActivity as a feed row starts it, with its post and first comments loaded and laid out. */
    private static DetailActivity openDetail(int aid) throws Exception {
        Intent row = new Intent(RuntimeEnvironment.application, DetailActivity.class).putExtra("aId", aid);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, row).setup().get();
        waitUntil(() -> a.dataLoaded);
        waitUntil(() -> { layout(a.recyclerView); return a.recyclerView.getChildCount() > 1; });
        return a;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static List<JsonObject> replies(int aid) {
        return server.data.where("replies", r -> r.get("referID").getAsInt() == aid);
    }

    /** Submits text in the comment composer the intent opens; returns the composer. */
    private static DetailPinglunActivity comment(Intent composer, String text) throws Exception {
        DetailPinglunActivity c = Robolectric.buildActivity(DetailPinglunActivity.class, composer).setup().get();
        ((EditText) c.findViewById(R.id.descrip)).setText(text);
        click(c, R.id.titlebar_right);
        return c;
    }

    @Test
    public void detailShowsThePostItsOwnerAndComments() throws Exception {
        int aid = newPost("香奈儿口盖包");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("howmuch://detail:" + aid));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent opened = nextStarted(splash);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(aid, opened.getIntExtra("aId", 0));
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        waitUntil(() -> { layout(a.recyclerView); return a.dataLoaded && a.recyclerView.getChildCount() > 1; });
        String shown = texts(a.recyclerView);
        assertTrue(shown, shown.contains("香奈儿口盖包") && shown.contains("请帮忙看看") && shown.contains("藏家阿甲"));
        assertEquals(aid, a.adapter.getDetail().get_id());
        assertEquals("说点什么吧", a.replyText.getText().toString());
    }

    /** The newer detail page, as the home feed's rows open it, for the post's owner: post, photos, track. */
    @Test
    public void newDetailShowsPostPhotosAndTrack() throws Exception {
        int aid = newPost("普拉达尼龙包");
        signIn(owner);
        Intent row = new Intent(RuntimeEnvironment.application, DetailNewActivity.class).putExtra("aId", aid);
        DetailNewActivity a = Robolectric.buildActivity(DetailNewActivity.class, row).setup().get();
        waitUntil(() -> a.dataLoaded && a.trackRecycler.getAdapter().getItemCount() > 0);
        assertEquals("请帮忙看看", ((TextView) a.findViewById(R.id.text_userContent)).getText().toString());
        layout(a.trackRecycler);
        assertTrue(texts(a.trackRecycler), texts(a.trackRecycler).contains("发布鉴定"));
        layout(a.imageRecycler);
        a.imageRecycler.findViewById(R.id.lin_item).performClick();
        Intent all = nextStarted(a);
        assertEquals(AllListImgActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getStringArrayListExtra("list").size());
        Robolectric.buildActivity(AllListImgActivity.class, all).setup();
    }

    @Test
    public void commentsAndRepliesAreKeptAndListed() throws Exception {
        int aid = newPost("古驰酒神包");
        DetailActivity detail = openDetail(aid);
        click(detail, R.id.et_reply);
        Intent composer = nextStarted(detail);

        DetailPinglunActivity empty = comment(composer, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertTrue(replies(aid).isEmpty());

        DetailPinglunActivity first = comment(composer, "做工很好，应该是真的");
        waitUntil(first::isFinishing);
        assertEquals(2, shadowOf(first).getResultCode());
        assertEquals(viewer, replies(aid).get(0).get("uid").getAsInt());

        // The owner answers the comment from the comment list.
        signIn(owner);
        DetailActivity ownerDetail = openDetail(aid);
        waitUntil(() -> { layout(ownerDetail.recyclerView); return ownerDetail.recyclerView.findViewById(R.id.pinglun) != null; });
        // Opening the screen loads the detail and its comments once: each comment shows once.
        waitUntil(() -> ApiClient.client.dispatcher().runningCallsCount() + ApiClient.client.dispatcher().queuedCallsCount() == 0);
        layout(ownerDetail.recyclerView);
        assertEquals(2, texts(ownerDetail.recyclerView).split("做工很好，应该是真的").length);
        ownerDetail.recyclerView.findViewById(R.id.pinglun).performClick();
        Intent listIntent = nextStarted(ownerDetail);
        PinglunListActivity list = Robolectric.buildActivity(PinglunListActivity.class, listIntent).setup().get();
        waitUntil(() -> { layout(list.recyclerView); return texts(list.recyclerView).contains("做工很好"); });
        // Praise and report the comment in the list.
        list.recyclerView.findViewById(R.id.zan_container).performClick();
        waitUntil(() -> Data.has(replies(aid).get(0), "praisedBy", owner));
        list.recyclerView.findViewById(R.id.jubao).performClick();
        ((TextView) list.jubaoDialog.findViewById(R.id.ruma)).performClick();
        waitUntil(() -> !server.data.where("reports", r -> r.get("uid").getAsInt() == owner).isEmpty());
        list.recyclerView.findViewById(R.id.container).performClick();
        Intent reply = nextStarted(list);
        assertEquals(String.valueOf(viewer), reply.getStringExtra("toId"));
        DetailPinglunActivity second = comment(reply, "谢谢鉴定");
        waitUntil(second::isFinishing);
        assertEquals(viewer, replies(aid).get(1).get("at").getAsInt());

        PinglunListActivity again = Robolectric.buildActivity(PinglunListActivity.class, listIntent).setup().get();
        waitUntil(() -> { layout(again.recyclerView); return texts(again.recyclerView).contains("回复 路人乙:谢谢鉴定"); });
        assertTrue(texts(again.recyclerView).contains("做工很好，应该是真的"));
    }

    /** Signed out, commenting and collecting ask to sign in; a blank comment passes the screen's check but not the server's. */
    @Test
    public void signedOutAndBlankCommentsAreTurnedAway() throws Exception {
        int aid = newPost("巴黎世家机车包");
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.application).putBoolean("shouldLogin", false).commit();
        DetailActivity a = openDetail(aid);
        click(a, R.id.et_reply);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.collection);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(server.data.find("appraisals", aid).getAsJsonArray("collectedBy").size() == 0);

        signIn(viewer);
        DetailPinglunActivity blank = comment(new Intent().putExtra("referId", String.valueOf(aid)), "   ");
        waitUntil(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(blank.isFinishing());
        assertTrue(replies(aid).isEmpty());
    }

    /** The newer, unstarted comment screens, opened by their intents: the list, and a reply posted from it. */
    @Test
    public void newerCommentScreensListAndReply() throws Exception {
        int aid = newPost("迪奥马鞍包");
        comment(new Intent().putExtra("referId", String.valueOf(aid)), "颜色很正");
        waitUntil(() -> replies(aid).size() == 1);
        signIn(owner);
        PinglunActivity list = Robolectric.buildActivity(PinglunActivity.class,
                new Intent().putExtra("aId", aid)).setup().get();
        waitUntil(() -> { layout(list.recyclerView); return texts(list.recyclerView).contains("颜色很正"); });
        list.recyclerView.findViewById(R.id.container).performClick();
        Intent composer = nextStarted(list);
        DetailReplyActivity reply = Robolectric.buildActivity(DetailReplyActivity.class, composer).setup().get();
        ((EditText) reply.findViewById(R.id.descrip)).setText("谢谢");
        click(reply, R.id.titlebar_right);
        waitUntil(reply::isFinishing);
        assertEquals(viewer, replies(aid).get(1).get("at").getAsInt());
    }

    @Test
    public void likeFollowCollectAndReportAreKept() throws Exception {
        int aid = newPost("劳力士日志型");
        signIn(owner);
        comment(new Intent().putExtra("referId", String.valueOf(aid)), "欢迎大家鉴定");
        waitUntil(() -> replies(aid).size() == 1);
        signIn(viewer);
        DetailActivity a = openDetail(aid);
        JsonObject post = server.data.find("appraisals", aid);

        click(a, R.id.collection);
        waitUntil(() -> Data.has(post, "collectedBy", viewer));
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        a.recyclerView.findViewById(R.id.zan_container).performClick();
        waitUntil(() -> Data.has(post, "praisedBy", viewer));
        TextView follow = (TextView) a.recyclerView.findViewById(R.id.concern);
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.data.find("follows", "key", viewer + ">" + owner) != null);

        // Reporting the owner's comment: the reason is the option's label.
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            View jubao = a.recyclerView.getChildAt(i).findViewById(R.id.jubao);
            if (jubao != null && jubao.getTag() != null) {
                jubao.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView reason = (TextView) a.reportDialog.findViewById(R.id.fandong);
        reason.performClick();
        waitUntil(() -> !server.data.where("reports", r -> r.get("uid").getAsInt() == viewer).isEmpty());
        JsonObject report = server.data.where("reports", r -> r.get("uid").getAsInt() == viewer).get(0);
        assertEquals(owner, report.get("referID").getAsInt());
        assertEquals(reason.getText().toString(), report.get("reason").getAsString());

        DetailActivity next = openDetail(aid);
        assertTrue(next.adapter.getDetail().getStateInfo().isCollected());
        assertTrue(next.adapter.getDetail().getStateInfo().isConcerned());
        assertTrue(next.adapter.getDetail().getStateInfo().isPraised());

        // Unfollowing from the owner's profile.
        Intent profile = new Intent(RuntimeEnvironment.application, UserInfoActivity.class).putExtra("uid", owner);
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        TextView button = (TextView) u.headerView.findViewById(R.id.concern);
        waitUntil(() -> "已关注".equals(button.getText().toString()));
        button.performClick();
        waitUntil(() -> "+关注".equals(button.getText().toString()));
        assertNull(server.data.find("follows", "key", viewer + ">" + owner));
    }

    @Test
    public void tipEndsUnpaidWithTheAppsMessage() throws Exception {
        int aid = newPost("欧米茄海马");
        DetailActivity a = openDetail(aid);
        a.recyclerView.findViewById(R.id.reward).performClick();
        Intent tip = nextStarted(a);
        assertEquals(String.valueOf(owner), tip.getStringExtra("toUser"));
        RewardActivity r = Robolectric.buildActivity(RewardActivity.class, tip).setup().get();

        click(r, R.id.tv);
        r.moneyInput.setText("120");
        assertEquals("12", r.moneyInput.getText().toString());
        r.moneyInput.setText("0.5");
        click(r, R.id.zhifubao);
        assertEquals("金额不能小于1", ShadowToast.getTextOfLatestToast());
        r.moneyInput.setText("12.5");
        click(r, R.id.zhifubao);
        Intent result = nextStarted(r);
        assertEquals(-1, result.getIntExtra("resultId", 0));
        List<JsonObject> tips = server.data.where("orders", o -> "Reward".equals(o.get("referName").getAsString())
                && o.get("uid").getAsInt() == viewer);
        assertEquals(1, tips.size());
        assertEquals(1250, tips.get(0).get("amount").getAsInt());
        WXPayEntryActivity end = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertEquals("打赏支付失败！", ((TextView) end.findViewById(R.id.pay_result)).getText().toString());

        // WeChat: the order is opened, WeChat is not there to pay it.
        click(r, R.id.tv5);
        click(r, R.id.weixin);
        waitUntil(() -> server.data.where("orders", o -> "Reward".equals(o.get("referName").getAsString())
                && o.get("uid").getAsInt() == viewer).size() == 2);
        assertNull(shadowOf(r).getNextStartedActivity());
        assertFalse(MyApp.isWxRewardSuccess());
        // The provider reports both tips paid: the tipper is listed once.
        for (JsonObject t : server.data.where("orders", o -> "Reward".equals(o.get("referName").getAsString()) && o.get("uid").getAsInt() == viewer)) {
            new URL(server.url() + "/api/pay/notify/" + t.get("no").getAsString()).openStream().close();
        }
        assertEquals(1, server.data.find("appraisals", aid).getAsJsonArray("rewardBy").size());
    }

    /** A tipped post shows its tipper once beside its photos, also when a comment from the detail redraws the list. */
    @Test
    public void tipperIsShownOnceBesideThePhotosAfterAComment() throws Exception {
        int aid = newPost("卡地亚蓝气球");
        Data.toggle(server.data.find("appraisals", aid), "rewardBy", viewer);
        DetailActivity a = openDetail(aid);
        click(a, R.id.et_reply);
        Intent composer = nextStarted(a);
        DetailPinglunActivity c = comment(composer, "表盘很漂亮");
        waitUntil(c::isFinishing);
        shadowOf(a).receiveResult(composer, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        waitUntil(() -> { layout(a.recyclerView); return texts(a.recyclerView).contains("表盘很漂亮"); });
        ViewGroup photos = (ViewGroup) a.recyclerView.findViewById(R.id.imgcontainer);
        int avatars = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            avatars += photos.getChildAt(i) instanceof android.widget.ImageView ? 1 : 0;
        }
        assertEquals(1, avatars);
        assertTrue(photos.findViewById(R.id.viewpager) != null);
    }

    @Test
    public void aTipWithCentsIsAskedForInFull() throws Exception {
        int aid = newPost("浪琴名匠");
        // A tipper of its own, so the viewer's tips stay as the other job counts them.
        signIn(server.data.addUser(Data.obj("mobile", "13911110003", "nickName", "看客丙", "rank", 1), "pw").get("_id").getAsInt());
        RewardActivity r = Robolectric.buildActivity(RewardActivity.class, new Intent()
                .putExtra("referId", String.valueOf(aid)).putExtra("toUser", String.valueOf(owner))).setup().get();
        click(r, R.id.tv);
        r.moneyInput.setText("2.1");
        click(r, R.id.zhifubao);
        nextStarted(r);
        JsonObject tip = server.data.where("orders", o -> "Reward".equals(o.get("referName").getAsString())
                && o.get("referID").getAsInt() == aid).get(0);
        assertEquals(210, tip.get("amount").getAsInt());
    }

    @Test
    public void profileShowsPostsFollowsFansAndLevel() throws Exception {
        int aid = newPost("爱马仕铂金包");
        if (server.data.find("follows", "key", owner + ">" + viewer) == null) {
            server.data.insert("follows", Data.obj("key", owner + ">" + viewer, "uid", owner, "to", viewer));
        }
        DetailActivity a = openDetail(aid);
        a.recyclerView.findViewById(R.id.headimg_container).performClick();
        Intent profile = nextStarted(a);
        assertEquals(owner, profile.getIntExtra("uid", 0));
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        waitUntil(() -> u.adapter.getItems().size() > 0);
        // The header comes from its own request (the user's detail), apart from the list of posts.
        waitUntil(() -> texts(u.headerView).contains("藏家阿甲"));
        assertTrue(texts(u.headerView).contains("藏家阿甲"));

        u.headerView.findViewById(R.id.guanzhu).performClick();
        Intent follows = nextStarted(u);
        assertEquals(ThirdConcernActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(owner, follows.getIntExtra("UserId", 0));
        ThirdConcernActivity third = Robolectric.buildActivity(ThirdConcernActivity.class, follows).setup().get();
        waitUntil(() -> {
            for (android.support.v4.app.Fragment f : third.getSupportFragmentManager().getFragments()) {
                if (f instanceof ThirdConcernFragment && ((ThirdConcernFragment) f).adapter.getConcernUsers() != null
                        && !((ThirdConcernFragment) f).adapter.getConcernUsers().isEmpty()) {
                    return ((ThirdConcernFragment) f).adapter.getConcernUsers().get(0).get_id() == viewer;
                }
            }
            return false;
        });

        u.headerView.findViewById(R.id.fensi).performClick();
        Intent fans = nextStarted(u);
        assertEquals(MyConcernActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("Fans", fans.getStringExtra("type"));

        u.headerView.findViewById(R.id.vip_level).performClick();
        Intent level = nextStarted(u);
        assertEquals(BrowserActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("file:///android_asset/level.html", level.getStringExtra("url"));
    }
}
