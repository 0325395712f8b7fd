package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.SearchBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryFragment;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment_new;
import com.fenvenix.howmuch.Pro.Home.View.HomeLastFragment;
import com.fenvenix.howmuch.Pro.Home.View.MessageActivity;
import com.fenvenix.howmuch.Pro.Home.View.SearchActivity;
import com.fenvenix.howmuch.Pro.Message.View.GalleryFragment;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

/** The category feeds, the discovery and gallery pages and their bridges, search (the shop: ShopJobsTest). */
public class BrowseJobsTest extends ServerTestBase {

    @Before
    public void loggedIn() {
        login();
    }

    static void login() {
        UserInfoDetailBean user = GsonUtil.getGson().fromJson("{\"_id\":1,\"mobile\":\"13800000001\"}", UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.application, user);
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.application).putBoolean("shouldLogin", true)
                .putString("classifyString", null).commit();
        MyApp.setClassifyBean(null);
    }

    @Test
    public void feedByCategoryShowsEachCategorysAppraisalsOpensAndPraises() throws Exception {
        final HomeFragment home = tab(1, HomeFragment.class);
        waitUntil(() -> home.adapter != null);
        assertEquals(4, home.adapter.getCount());
        assertEquals("箱包", home.adapter.getPageTitle(0));
        // First category: the handbag only; second: the watch only.
        final RecyclerView bags = page(home, 0);
        waitUntil(() -> texts(bags).contains("路易威登老花手袋"));
        assertFalse(texts(bags).contains("劳力士绿水鬼"));
        home.viewPager.setCurrentItem(1);
        final RecyclerView watches = page(home, 1);
        waitUntil(() -> texts(watches).contains("劳力士绿水鬼"));
        assertFalse(texts(watches).contains("路易威登老花手袋"));

        watches.getChildAt(0).findViewById(R.id.zan_container).performClick();
        waitUntil(() -> "1".equals(((TextView) watches.getChildAt(0).findViewById(R.id.praises)).getText().toString()));
        assertEquals("[1]", server.data.find("appraisals", 2).getAsJsonArray("praisedBy").toString());

        watches.getChildAt(0).findViewById(R.id.frame_content).performClick();
        Intent detail = nextStarted(home.getActivity());
        assertEquals(DetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("aId", 0));
    }

    /** A phone set to a language that writes a decimal comma (German) lays out the feed's cards as well. */
    @Test
    public void feedShowsItsCardsUnderALanguageWithADecimalComma() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            final RecyclerView bags = page(tab(1, HomeFragment.class), 0);
            waitUntil(() -> texts(bags).contains("路易威登老花手袋"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void newerFeedsShowTotalsBrandRankingAndTheFeed() throws Exception {
        // An expert's verdict "fake" on the watch (劳力士) makes it the top of the ranking.
        postForm("/api/reply/submit", "referID=2&uid=2&contents=%E5%81%87&truth=false&style=0");
        final HomeLastFragment last = host(new HomeLastFragment());
        waitUntil(() -> last.recyclerView.getAdapter().getItemCount() > 1 && texts(last.recyclerView).contains("劳力士"));
        String shown = texts(last.recyclerView);
        assertTrue(shown, shown.contains("100%"));
        // Below the ranking: the two-column feed.
        last.recyclerView.scrollToPosition(last.recyclerView.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(last.recyclerView).contains("耐克联名球鞋") && texts(last.recyclerView).contains("路易威登老花手袋"));

        final HomeFragment_new newer = host(new HomeFragment_new());
        final RecyclerView brands = newer.recyclerView;
        final RecyclerView feed = (RecyclerView) newer.getView().findViewById(R.id.xrecyclerview_sq);
        waitUntil(() -> texts(brands).contains("劳力士") && texts(feed).contains("耐克联名球鞋"));
        assertTrue(texts(brands).indexOf("劳力士") < texts(brands).indexOf("路易威登"));
        assertTrue(texts(brands).contains("100%"));
        // Totals: no true verdict, one fake.
        View totals = newer.getView().findViewById(R.id.myProgressBar);
        assertEquals(0f, field(totals, "iNum"), 0);
        assertEquals(1f, field(totals, "oNum"), 0);

        // A card of the feed opens the newer detail screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame_content).performClick();
        Intent detail = nextStarted(newer.getActivity());
        assertEquals(DetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("aId", 0));
    }

    private static float field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }

    @Test
    public void discoveryLoadsItsPageAndItsBridgeStartsTheScreensItNames() throws Exception {
        DiscoveryFragment discovery = tab(0, DiscoveryFragment.class);
        WebView web = (WebView) discovery.webView.getView();
        // The page, then the user's unread count handed to it.
        assertEquals(server.url() + "/h5/index.html", discovery.startUrl);
        int unread = server.data.where("notices", n -> n.get("uid").getAsInt() == 1 && !n.get("read").getAsBoolean()).size();
        waitUntil(() -> ("javascript:msg(" + unread + ")").equals(shadowOf(web).getLastLoadedUrl()));
        Activity host = discovery.getActivity();
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");

        assertEquals(3, assertStarts(host, DetailActivity.class, bridge, "appraisalDetail", "3").getIntExtra("aId", 0));
        assertStarts(host, SearchBrowserActivity.class, bridge, "popSearch");
        assertStarts(host, MessageActivity.class, bridge, "messageList");
        Intent recycle = assertStarts(host, PublishGujiaActivity.class, bridge, "startRecoveryWithCid", 1, "箱包", false);
        assertEquals("箱包", recycle.getStringExtra("clsName"));
        call(bridge, "appraisalMore");
        assertTrue(((HomeActivity) host).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
        call(bridge, "shareToWxFriends", "发现", "鉴定与估价", server.url() + "/h5/index.html", "");
        waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A link of the page opens the topic browser.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pages/article?id=1");
        Intent topic = nextStarted(host);
        assertEquals(DiscoveryBrowserActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("专题", topic.getStringExtra("title"));
        DiscoveryBrowserActivity browser = Robolectric.buildActivity(DiscoveryBrowserActivity.class, topic).setup().get();
        WebView topicWeb = (WebView) ((com.tencent.smtt.sdk.WebView) browser.findViewById(R.id.webview)).getView();
        assertEquals(server.url() + "/pages/article?id=1", shadowOf(topicWeb).getLastLoadedUrl());
    }

    @Test
    public void galleryOpensItsLinksInTheGalleryBrowser() throws Exception {
        GalleryFragment gallery = tab(3, GalleryFragment.class);
        WebView web = (WebView) gallery.webView.getView();
        assertEquals(server.url() + "/h5/product.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("/pages/goods?id=1"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/pages/goods?id=1");
        Intent goods = nextStarted(gallery.getActivity());
        assertEquals(DiscoveryBrowserActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getBooleanExtra("isGallery", false));
        DiscoveryBrowserActivity browser = Robolectric.buildActivity(DiscoveryBrowserActivity.class, goods).setup().get();
        WebView goodsWeb = (WebView) ((com.tencent.smtt.sdk.WebView) browser.findViewById(R.id.webview)).getView();
        assertEquals(server.url() + "/pages/goods?id=1", shadowOf(goodsWeb).getLastLoadedUrl());
    }

    @Test
    public void searchFromTheFeedFindsTwoThenNoneAndOpensAResult() throws Exception {
        HomeFragment home = tab(1, HomeFragment.class);
        home.getView().findViewById(R.id.et_search).performClick();
        Intent start = nextStarted(home.getActivity());
        assertEquals(SearchActivity.class.getName(), start.getComponent().getClassName());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        search.searchInput.setText("购买");
        click(search, R.id.search_tv);
        waitUntil(() -> search.adapter.getBeans() != null && search.adapter.getBeans().size() == 2);
        waitUntil(() -> texts(search.recyclerView).contains("耐克联名球鞋"));
        assertTrue(texts(search.recyclerView).contains("路易威登老花手袋"));
        assertFalse(texts(search.recyclerView).contains("劳力士绿水鬼"));

        int id = search.adapter.getBeans().get(0).get_id();
        search.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted(search);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("aId", 0));

        search.searchInput.setText("没有这种东西");
        click(search, R.id.search_tv);
        waitUntil(() -> search.adapter.getBeans().isEmpty());
    }

    @Test
    public void webSearchLoadsTheResultsPageForTheKeyword() throws Exception {
        SearchBrowserActivity search = Robolectric.buildActivity(SearchBrowserActivity.class).setup().get();
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) search.findViewById(R.id.webview)).getView();
        assertEquals(server.url() + "/h5/searchhistory.html", shadowOf(web).getLastLoadedUrl());
        ((EditText) search.findViewById(R.id.et_search)).setText("购买");
        click(search, R.id.tv_search);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("耐克联名球鞋") && page.contains("路易威登老花手袋"));
        call(shadowOf(web).getJavascriptInterface("AndroidWebView"), "popSearch", "没有这种东西");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("没有找到相关鉴定"));
    }

    // ---- the branches the jobs rest on -----------------------------------------------------------------------

    @Test
    public void offlineFeedOffersRefreshAndLoggedOutPagesAskForLogin() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.application
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final HomeFragment home = host(new HomeFragment());
        assertEquals(View.VISIBLE, home.refreshButton.getVisibility());
        assertEquals("网络好像有点问题", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        home.refreshButton.performClick();
        waitUntil(() -> home.adapter != null && home.adapter.getCount() == 4);
        assertEquals(View.GONE, home.refreshButton.getVisibility());

        PrefsUtil.getDefaultEditor(RuntimeEnvironment.application).putBoolean("shouldLogin", false).commit();
        DiscoveryFragment discovery = tab(0, DiscoveryFragment.class);
        WebView web = (WebView) discovery.webView.getView();
        Intent login = assertStarts(discovery.getActivity(), com.fenvenix.howmuch.Pro.Login.View.LoginActivity.class,
                shadowOf(web).getJavascriptInterface("AndroidWebView"), "startRecoveryWithCid", 1, "箱包", false);
        assertTrue(login.getBooleanExtra("insideLogin", false));
        assertEquals(server.url() + "/h5/index.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---- helpers --------------------------------------------------------------------------------------------

    /** The main tab screen showing tab index (0 发现, 1 鉴定, 2 好物, 3 图库), a fragment of the given class. */
    static <T extends Fragment> T tab(int index, Class<T> type) throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> PrefsUtil.getDefaultPrefs(home).getString("classifyString", null) != null);
        home.selectTab(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("tab " + index + " is no " + type.getSimpleName());
    }

    /** A fragment in a plain activity: the newer feeds (no screen hosts them), the feed without the cached categories. */
    static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The list of the home tab's page at position (its ItemFragment). */
    private static RecyclerView page(HomeFragment home, int position) throws Exception {
        final Fragment[] page = new Fragment[1];
        waitUntil(() -> (page[0] = home.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + home.viewPager.getId() + ":" + position)) != null && page[0].getView() != null);
        return ((MyListLayout) page[0].getView().findViewById(R.id.myList)).getView_main();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Calls a bridge method as the page's script does (AndroidWebView.name(args)). */
    static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    static Intent assertStarts(Activity host, Class<?> screen, Object bridge, String name, Object... args) throws Exception {
        call(bridge, name, args);
        Intent intent = nextStarted(host);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(new java.net.URI(url).toASCIIString()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static void postForm(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"state\":true"));
    }

}
