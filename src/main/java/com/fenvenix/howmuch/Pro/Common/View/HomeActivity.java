package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.AddNew.Fragment.GoodFoodFragment;
import com.fenvenix.howmuch.AddNew.activity.ChoseAndPayActivity;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.Views.MainNavigateTabBar;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.api.LegacyApi;
import com.fenvenix.howmuch.Pro.Common.presenter.HomePresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryFragment;
import com.fenvenix.howmuch.Pro.Home.View.HomeFragment;
import com.fenvenix.howmuch.Pro.Message.View.ChatListShowFragment;
import com.fenvenix.howmuch.Pro.Message.View.GalleryFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MineNewsFragment;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the tab screen. Tab 0 is the discovery page, tab 1 the appraisal feed that the pages'
 * "more appraisals" links open, then the shop, the gallery, the chat list and my page. Publishing
 * (appraisal, valuation, recycling) is started from the pages' buttons through the publish and
 * open methods below.
 */
public class HomeActivity extends MvpAcitivity<HomePresenter> {
    public MainNavigateTabBar tabBar;
    private final List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = -1;

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this, new LegacyApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        tabBar = (MainNavigateTabBar) findViewById(R.id.home_tab_bar);
        addTab("发现", R.mipmap.tab_discovery_gray, R.mipmap.tab_discovery_red, new DiscoveryFragment());
        addTab("鉴定", R.mipmap.tab_home_gray, R.mipmap.tab_home_red, new HomeFragment());
        addTab("好物", R.mipmap.tab_goodfood_gray, R.mipmap.tab_goodfood_red, new GoodFoodFragment());
        addTab("图库", R.mipmap.tab_pic_gray, R.mipmap.tab_pic_red, new GalleryFragment());
        addTab("消息", R.mipmap.tab_message_gray, R.mipmap.tab_message_red, new ChatListShowFragment());
        addTab("我的", R.mipmap.tab_mine_gray, R.mipmap.tab_mine_red, new MineNewsFragment());
        tabBar.setOnTabSelectedListener(new MainNavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                showFragment(index);
            }
        });
        tabBar.setCurrentSelectedTab(0);
        initData();
    }

    /**
     * A fragment that wants every tap on its tab (a double tap refreshes it) gets it.
     */
    private void addTab(String text, int icon, int selectedIcon, Fragment fragment) {
        fragments.add(fragment);
        tabBar.addTab(text, icon, selectedIcon, fragment instanceof MainNavigateTabBar.MainNavigateBarItemClickListenr
                ? (MainNavigateTabBar.MainNavigateBarItemClickListenr) fragment : null);
    }

    /**
     * Each tab's fragment is added the first time it is shown and only hidden afterwards, so a
     * page keeps its state.
     */
    private void showFragment(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments.get(currentIndex));
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_container, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    /**
     * The category list (prefs "classifyString") is fetched when there is none yet: the first run
     * clears it in SplashActivity.
     */
    @Override
    protected void initData() {
        if (PrefsUtil.getDefaultPrefs(this).getString("classifyString", null) == null) {
            showLoading();
            getPresenter().loadBigClassify();
        }
    }

    /**
     * Called on the request's thread; the raw reply is what gets cached, as HomeFragment does.
     */
    public void onClassifyLoaded(final ComResultObjBean<BigClassifyApp> result, final String data) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.isState()) {
                    PrefsUtil.getDefaultEditor(HomeActivity.this)
                            .putString("classifyString", data)
                            .commit();
                    MyApp.setClassifyBean(null);
                }
                hideLoading();
            }
        });
    }

    /**
     * 选中某个tab. The pages' scripts call it off the UI thread.
     */
    public void selectTab(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabBar.setCurrentSelectedTab(index);
            }
        });
    }

    /** The newer pages (GoodFoodFragment) count the tabs from the appraisal feed: their 0 is tab 1. */
    public void switchToTab(int index) {
        selectTab(index + 1);
    }

    /**
     * 发布鉴定. form: 1 a button of the app, 2 a web page.
     */
    public void publishAppraisal(int form) {
        appraise(form, PublishActivity.class);
    }

    private void appraise(int form, Class<?> screen) {
        if (MyApp.isLogined()) {
            MobclickAgent.onEvent(this, form == 1 ? "appraisalPost_login" : "appraisalPostWeb_login");
            startActivity(new Intent(this, screen));
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
        } else {
            MobclickAgent.onEvent(this, form == 1 ? "appraisalPost_unlogin" : "appraisalPostWeb_unlogin");
            AppUtil.gotoLogin(this);
        }
    }

    /** 发布估价 */
    public void publishEvaluation(int form) {
        publishGujia("Evaluation", form == 1 ? "evaluationPost" : "evaluationPostWeb");
    }

    /** 发布回收 */
    public void publishRecovery(int form) {
        publishGujia("Recovery", form == 1 ? "recoverPost" : "recoveryPostWeb");
    }

    private void publishGujia(String type, String event) {
        if (MyApp.isLogined()) {
            MobclickAgent.onEvent(this, event + "_login");
            Intent intent = new Intent(this, PublishGujiaActivity.class);
            intent.putExtra("PublishType", type);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
        } else {
            MobclickAgent.onEvent(this, event + "_unlogin");
            AppUtil.gotoLogin(this);
        }
    }

    /** 发布鉴定 by category, brand, photos and appraiser. */
    public void openAppraisal(int form) {
        appraise(form, ChoseAndPayActivity.class);
    }

    public void openEvaluation(int form) {
        publishEvaluation(form);
    }

    public void openRecovery(int form) {
        publishRecovery(form);
    }
}
