/*
 * Hosts the app's five main screens behind a bottom navigation bar and swaps them in one
 * container, R.id.tb. initViews builds the bar, registers this activity as the tab listener and
 * shows the home screen. Each tab press then replaces the container's fragment with a screen made
 * once and kept in a field. Back presses must be repeated within three seconds to leave.
 */
package com.fenvenix.howmuch.AddNew;

import android.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.fenvenix.howmuch.AddNew.Fragment.DiscoveryFragment;
import com.fenvenix.howmuch.AddNew.Fragment.HomeFragment;
import com.fenvenix.howmuch.AddNew.Fragment.MineFragment;
import com.fenvenix.howmuch.AddNew.Fragment.PicFragment;
import com.fenvenix.howmuch.AddNew.Fragment.ToolsFragment;
import com.fenvenix.howmuch.Common.util.ToastUtils;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

public class IndexActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener{

    private HomeFragment homeFragment;
    private DiscoveryFragment discoveryFragment;
    private PicFragment picFragment;
    private MineFragment mineFragment;
    private ToolsFragment toolsFragment;
    /**
     * Time of the last back press that showed the exit hint, in milliseconds; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    private BottomNavigationBar tabBar;
    @Override
    protected int getLayoutId() {
        return R.layout.index_home;
    }

    @Override
    protected void initViews() {
        tabBar=(BottomNavigationBar) findViewById(R.id.bottomNavigationBar);
        // Badge with the text 3, attached below to the fourth tab (position 3).
        TextBadgeItem numberBadgeItem = new TextBadgeItem();
        numberBadgeItem
                .setBackgroundColor("")
                .setTextColor("")
                .setText("3");
        tabBar.setMode(BottomNavigationBar.MODE_FIXED);
        tabBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);
        tabBar.setBarBackgroundColor("");

        tabBar.setInActiveColor("");
        tabBar.setActiveColor("");
        // Tabs by position: 0 home, 1 discovery, 2 tools (with the home icons), 3 pictures with
        // the badge, 4 mine. onTabSelected must keep the same order.
        tabBar
                .addItem(new BottomNavigationItem(R.mipmap.tab_home_red, "")
                    .setInactiveIconResource(R.mipmap.tab_home_gray))
                .addItem(new BottomNavigationItem(R.mipmap.tab_discovery_red, "")
                        .setInactiveIconResource(R.mipmap.tab_discovery_gray))
                .addItem(new BottomNavigationItem(R.mipmap.tab_home_red, "")
                    .setInactiveIconResource(R.mipmap.tab_home_gray))
                .addItem(new BottomNavigationItem(R.mipmap.tab_pic_red, "")
                    .setInactiveIconResource(R.mipmap.tab_pic_gray).setBadgeItem(numberBadgeItem))
                .addItem(new BottomNavigationItem(R.mipmap.tab_mine_red, "")
                    .setInactiveIconResource(R.mipmap.tab_mine_gray))
                .setFirstSelectedPosition(0)
                .initialise();
        // The listener is set after initialise, so the first selection made there does not reach
        // onTabSelected; showHomeFragment fills the container instead.
        tabBar.setTabSelectedListener(this);
        showHomeFragment();
    }

    private void showHomeFragment() {
        // Uses the framework FragmentManager, so these screens are framework fragments rather than
        // support ones.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Always makes a new home screen and stores it, so tab 0 later reuses this instance.
        homeFragment = HomeFragment.newInstance("");
        transaction.replace(R.id.tb,homeFragment);
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position){
            // Each screen is created on first selection only. Later selections put the same
            // instance back into the container, and its view is built again after replace removed
            // it.
            case 0:
                if(homeFragment == null){
                    homeFragment = HomeFragment.newInstance("");
                }
                transaction.replace(R.id.tb,homeFragment);
                break;
            case 1:
                if(discoveryFragment == null){
                    discoveryFragment = DiscoveryFragment.newInstance("");
                }
                transaction.replace(R.id.tb,discoveryFragment);
                break;
            case 3:
                if(picFragment == null){
                    picFragment = PicFragment.newInstance("");
                }
                transaction.replace(R.id.tb,picFragment);
                break;
            case 4:
                if(mineFragment == null){
                    mineFragment = MineFragment.newInstance("");
                }
                transaction.replace(R.id.tb,mineFragment);
                break;
            case 2:
                if(toolsFragment == null){
                    toolsFragment = ToolsFragment.newInstance("");
                }
                transaction.replace(R.id.tb,toolsFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // The first press, or one more than 3000 ms after the last hint, shows the hint and
        // restarts the window. With a hint at 10000 ms, a press at 12500 ms (2500 ms later) exits,
        // while one at 14000 ms (4000 ms later) shows the hint again.
        if(currentTime-lastBackPressTime>3000){
             lastBackPressTime = currentTime;
             ToastUtils.show(this,"请再按一次退出程序！");
        }else {
             super.onBackPressed();
        }
    }
}
