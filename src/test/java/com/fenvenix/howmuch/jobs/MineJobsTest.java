package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponActivity;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponActivitydt;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponTXActivity;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MineFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MineNewsFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyCollectionActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyConcernActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyCouponActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyScoreActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.fenvenix.howmuch.config.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Data;

/** Coupons and the coupon pickers, points, collections, follows and fans. */
public class MineJobsTest extends ServerTestBase {
    private static int users;

    /** A new user (no coupons of the server's own), logged in the way the app's login leaves the prefs. */
    private static int newUser() {
        JsonObject u = server.data.addUser(Data.obj("mobile", "139150000" + (10 + users++)), null);
        u.addProperty("couponsGiven", true);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(u, UserInfoDetailBean.class));
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.getApplication()).putBoolean("shouldLogin", true).commit();
        return u.get("_id").getAsInt();
    }

    /** Another user, not logged in. */
    private static int person(String nickName, boolean expert) {
        JsonObject u = Data.obj("mobile", "139150000" + (10 + users++), "nickName", nickName, "isExpert", expert);
        return server.data.addUser(u, null).get("_id").getAsInt();
    }

    /** The tab's view, shown in a plain activity. */
    private static View host(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /** The main screen's Mine tab, its counters loaded. */
    private static View mineTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View item = rowWith(home.findViewById(R.id.home_tab_bar), View.NO_ID, "我的");
        while (item.getParent() != home.findViewById(R.id.home_tab_bar)) {
            item = (View) item.getParent();
        }
        item.performClick();
        View[] tab = new View[1];
        waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineNewsFragment && f.isVisible()) {
                    tab[0] = f.getView();
                }
            }
            return tab[0] != null && !text(tab[0], R.id.text_mygz).isEmpty();
        });
        return tab[0];
    }

    /** Clicks a row of the Mine tab and returns the screen it opens. */
    private static <T extends Activity> T open(View tab, int id, Class<T> screen) throws Exception {
        tab.findViewById(id).performClick();
        Intent next = nextStarted((Activity) tab.getContext());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the views out and returns every text they show, one per line. */
    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder b = new StringBuilder();
        collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The page of a tab screen's pager, once it shows the text. */
    private static View page(Activity screen, int index, String text) throws Exception {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        View[] page = new View[1];
        waitUntil(() -> {
            // The page's fragment by its position in the adapter (the manager also holds other fragments, e.g. Glide's).
            page[0] = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
            return page[0] != null && shown(page[0]).contains(text);
        });
        return page[0];
    }

    /** The first view under root with this id that holds the text. */
    private static View rowWith(View root, int id, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = rowWith(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return root.getId() == id && shown(root).contains(text) ? root : null;
    }

    /** The list row holding this view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static JsonObject coupon(int uid, String name, boolean used) {
        return server.data.insert("coupons", Data.obj("no", server.data.newNo("C"), "uid", uid, "name", name, "couponTypeStr", "满减券",
                "style", "PayServiceTypeJian", "discount", 1000, "sDate", "2026-01-01 00:00:00", "eDate", "2099-12-31 23:59:59",
                "used", used, "occupyOrderNo", null, "createTime", Data.now()));
    }

    // Two coupons, one used: the tab counts the usable one, the coupon screen lists each under its tab,
    // and every payment picker lists the usable one and returns its number.
    @Test
    public void couponsShowUnderTheirTabsAndThePickersReturnTheChosenOne() throws Exception {
        int uid = newUser();
        JsonObject unused = coupon(uid, "新人鉴定券", false);
        coupon(uid, "已用鉴定券", true);

        View tab = mineTab();
        waitUntil(() -> text(tab, R.id.text_coupon).equals("1"));
        MyCouponActivity coupons = open(tab, R.id.lin_coupon, MyCouponActivity.class);
        assertFalse(shown(page(coupons, 0, "新人鉴定券")).contains("已用鉴定券"));
        assertTrue(shown(page(coupons, 0, "新人鉴定券")).contains("2026-01-01至2099-12-31"));
        assertFalse(shown(page(coupons, 1, "已用鉴定券")).contains("新人鉴定券"));

        Class<?>[] pickers = {ChoseCouponActivity.class, ChoseCouponActivitydt.class, ChoseCouponJDActivity.class, ChoseCouponTXActivity.class};
        for (Class<?> cls : pickers) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("orderStr", "").putExtra("flag", 1)
                    .putExtra("types", "PayServiceTypeJian");
            Activity picker = (Activity) Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            View list = picker.findViewById(R.id.xrecyclerview);
            waitUntil(() -> rowWith(list, R.id.text_content, "新人鉴定券") != null);
            assertFalse(cls.getSimpleName(), shown(list).contains("已用鉴定券"));
            row(rowWith(list, R.id.text_content, "新人鉴定券")).findViewById(R.id.rel_chose).performClick();
            waitUntil(picker::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(cls.getSimpleName(), unused.get("no").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("str_no"));
        }
    }

    // The tab shows the points the records add up to; the score screen lists them and opens the rules and
    // the mall; the invitation opens the invite page.
    @Test
    public void pointsListTheirRecordsAndOpenRulesMallAndInvitation() throws Exception {
        int uid = newUser();
        server.data.insert("scores", Data.obj("uid", uid, "point", 30, "remark", "发布鉴定", "income", true, "createTime", "2026-12-01 10:00:00"));
        server.data.insert("scores", Data.obj("uid", uid, "point", 10, "remark", "兑换优惠券", "income", false, "createTime", "2026-12-02 10:00:00"));

        View tab = mineTab();
        waitUntil(() -> text(tab, R.id.text_score).equals("20"));
        MyScoreActivity score = open(tab, R.id.lin_score, MyScoreActivity.class);
        assertEquals("20", text(score.getWindow().getDecorView(), R.id.text_socre));
        waitUntil(() -> shown(score.findViewById(R.id.xrecyclerview)).contains("兑换优惠券"));
        String rows = shown(score.findViewById(R.id.xrecyclerview));
        assertTrue(rows, rows.contains("发布鉴定") && rows.contains("+30积分") && rows.contains("-10积分"));

        click(score, R.id.titlebar_right);
        Intent rules = nextStarted(score);
        assertEquals(server.url() + "/apshop/rule.html", rules.getStringExtra("url"));
        click(score, R.id.text_socre_mall);
        Intent mall = nextStarted(score);
        assertEquals(MyScoreBrowserActivity.class.getName(), mall.getComponent().getClassName());
        Robolectric.buildActivity(MyScoreBrowserActivity.class, mall).setup();

        tab.findViewById(R.id.text_fenzhuan).performClick();
        assertEquals(AppConstants.INVITE_URL, nextStarted((Activity) tab.getContext()).getStringExtra("url"));
    }

    // 我的's wallet notice, invitation, agreement and points mall rows open their pages.
    @Test
    public void walletInvitationAgreementAndMallOpenTheirPages() throws Exception {
        newUser();
        View tab = mineTab();
        Object[][] rows = {{R.id.wallet, BrowserActivity.class, "file:///android_asset/money.html"},
                {R.id.invite_lin, MyScoreBrowserActivity.class, AppConstants.INVITE_URL},
                {R.id.tv_xieyi, BrowserActivity.class, "file:///android_asset/agreement.html"},
                {R.id.lin_score_mall, MyScoreBrowserActivity.class, server.url() + "/apshop/index.html"}};
        for (Object[] row : rows) {
            tab.findViewById((int) row[0]).performClick();
            Intent next = nextStarted((Activity) tab.getContext());
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("url"));
        }
    }

    // Two collected items, an appraisal and an article: the tab counts both, each tab lists its own and opens it.
    @Test
    public void collectionsListAppraisalsAndArticlesAndOpenThem() throws Exception {
        int uid = newUser();
        JsonObject appraisal = server.data.find("appraisals", 1);
        Data.toggle(appraisal, "collectedBy", uid);
        Data.toggle(server.data.find("articles", 2), "collectedBy", uid);

        View tab = mineTab();
        assertEquals("2", text(tab, R.id.text_mysc));
        MyCollectionActivity collection = open(tab, R.id.tv_collect, MyCollectionActivity.class);
        View appraisals = page(collection, 0, appraisal.get("title").getAsString());
        rowWith(appraisals, R.id.container, appraisal.get("title").getAsString()).performClick();
        Intent detail = nextStarted(collection);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("aId", 0));

        View articles = page(collection, 1, "劳力士保养小知识");
        assertFalse(shown(articles).contains("如何辨别路易威登老花"));
        row(rowWith(articles, R.id.title, "劳力士保养小知识")).performClick();
        Intent article = nextStarted(collection);
        assertEquals(DiscoveryBrowserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.url() + "/pages/article?id=2", article.getStringExtra("url"));
    }

    // Follows an expert and a user, an expert follows back: each tab lists its people; a row opens the profile,
    // and unfollowing from the list drops the row and the server's follow.
    @Test
    public void followsAndFansListExpertsAndUsersAndUnfollow() throws Exception {
        int expert = person("关注的行家", true);
        int user = person("关注的用户", false);
        int fan = person("粉丝行家", true);
        int uid = newUser();
        server.data.insert("follows", Data.obj("key", uid + ">" + expert, "uid", uid, "to", expert));
        server.data.insert("follows", Data.obj("key", uid + ">" + user, "uid", uid, "to", user));
        server.data.insert("follows", Data.obj("key", fan + ">" + uid, "uid", fan, "to", uid));

        View tab = mineTab();
        assertEquals("2", text(tab, R.id.text_mygz));
        MyConcernActivity concern = open(tab, R.id.tv_concern, MyConcernActivity.class);
        assertFalse(shown(page(concern, 0, "关注的行家")).contains("关注的用户"));
        View users = page(concern, 1, "关注的用户");
        // The empty list's "暂无关注的用户" holds the text too: wait for the row itself.
        waitUntil(() -> rowWith(users, R.id.name, "关注的用户") != null);
        row(rowWith(users, R.id.name, "关注的用户")).performClick();
        Intent profile = nextStarted(concern);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(user, profile.getIntExtra("uid", 0));
        View experts = page(concern, 0, "关注的行家");
        rowWith(experts, R.id.concern, "已关注").performClick();
        waitUntil(() -> server.data.find("follows", "key", uid + ">" + expert) == null && !shown(experts).contains("关注的行家"));

        MyConcernActivity fans = open(tab, R.id.tv_fans, MyConcernActivity.class);
        assertFalse(shown(page(fans, 0, "粉丝行家")).contains("关注的用户"));
    }

    // The older Mine tab (MineFragment) shows the same counts in its own words and the count center's red dots;
    // logged out, it shows zeros and sends the coupon row to login.
    @Test
    public void olderMineTabShowsCountsAndRedDotsAndAsksToLogIn() throws Exception {
        int uid = newUser();
        coupon(uid, "新人鉴定券", false);
        server.data.insert("scores", Data.obj("uid", uid, "point", 20, "remark", "发布鉴定", "income", true, "createTime", Data.now()));
        server.data.insert("evaluations", Data.obj("createUserID", uid, "receiverID", 0, "isComplete", false, "isPay", false));

        View tab = host(new MineFragment());
        waitUntil(() -> text(tab, R.id.text_coupon).equals("1张优惠券") && text(tab, R.id.text_daigu_flagge).equals("1"));
        assertEquals("20积分", text(tab, R.id.text_score));
        assertEquals(View.GONE, tab.findViewById(R.id.text_yigu_flagge).getVisibility());

        PrefsUtil.getEditor(RuntimeEnvironment.getApplication(), "UserInfo").clear().commit();
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.getApplication()).putBoolean("shouldLogin", false).commit();
        View out = host(new MineFragment());
        assertEquals("0", text(out, R.id.text_coupon));
        out.findViewById(R.id.lin_coupon).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted((Activity) out.getContext()).getComponent().getClassName());
    }
}
