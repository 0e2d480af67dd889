/*
 * Home screen that shows four tab fragments in one container and switches between them with a
 * NavigationBar. createFragments builds the tab-ordered list and reuses fragments the fragment
 * manager already holds under their class-name tags. showFragment hides every added fragment and
 * shows or adds the one at currentTab. A tab selection updates currentTab, saves it to preferences
 * and adjusts the status bar. EventBus events and login results switch tabs or reload the Mine
 * tab, and onHostChanged and onCityChanged remove tabs so they are built again. onCreate restores
 * the tab, builds the tabs, runs AppInitializer and then reloads the Mine tab.
 */
package com.robot.module_main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.event.ActionEvent;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.AppInitializer;
import com.robot.common.utils.PrefUtils;
import com.robot.common.view.NavigationBar;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/MainActivity")
@EventBusConfig(useEventBus = true)
@NeedTitle(isNeedTitle = false)
public class MainActivity extends BaseActivity {

    private ArrayList<Fragment> fragments;
    private VipFragment vipFragment;
    private ScenicHomeFragment scenicFragment;
    private PathFragment discoverFragment;
    private MineFragment mineFragment;
    private NavigationBar navigationBar;
    /**
     * Saved to preferences under KEY_CUR_TAB on every tab selection and read back only when the
     * activity is recreated with saved state.
     */
    private int currentTab = 0;
    private static final String KEY_CUR_TAB = "curTab";

    /**
     * Existing fragment instances are reused, also those the fragment manager restored under their
     * tags, and the list is rebuilt in a fixed order. The list index is the tab index used by
     * currentTab, selectTab and onTabSelected: 0 is vip, 1 scenic, 2 discover, 3 mine.
     */
    private ArrayList<Fragment> createFragments() {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        } else {
            this.fragments.clear();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.vipFragment == null) {
            // Restored fragments are found under the tag showFragment gives them (the class simple
            // name); reusing them avoids adding a second copy to the container.
            this.vipFragment = (VipFragment) fragmentManager.findFragmentByTag(VipFragment.class.getSimpleName());
        }
        if (this.vipFragment == null) {
            this.vipFragment = VipFragment.newInstance();
        }
        if (this.scenicFragment == null) {
            this.scenicFragment = (ScenicHomeFragment) fragmentManager.findFragmentByTag(ScenicHomeFragment.class.getSimpleName());
        }
        if (this.scenicFragment == null) {
            this.scenicFragment = ScenicHomeFragment.newInstance();
        }
        if (this.discoverFragment == null) {
            this.discoverFragment = (PathFragment) fragmentManager.findFragmentByTag(PathFragment.class.getSimpleName());
        }
        if (this.discoverFragment == null) {
            this.discoverFragment = PathFragment.newInstance();
        }
        if (this.mineFragment == null) {
            this.mineFragment = (MineFragment) fragmentManager.findFragmentByTag(MineFragment.class.getSimpleName());
        }
        if (this.mineFragment == null) {
            this.mineFragment = MineFragment.newInstance();
        }
        this.fragments.add(this.vipFragment);
        this.fragments.add(this.scenicFragment);
        this.fragments.add(this.discoverFragment);
        this.fragments.add(this.mineFragment);
        return this.fragments;
    }

    /**
     * Only tabs 0 and 1 react to a reselect; tabs 2, 3 and any other index do nothing.
     */
    private void refreshCurrentTab() {
        switch (this.currentTab) {
            case 0:
                if (this.vipFragment != null) {
                    this.vipFragment.onReselected();
                }
                return;
            case 1:
                if (this.scenicFragment != null) {
                    this.scenicFragment.onReselected();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_main;
    }

    @Override
    public void initView() {
        this.navigationBar = findViewById(R.id.main_navigation_bar);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    /**
     * Returns 0 when the bar has not been found.
     */
    public int getTabContainerHeight() {
        if (this.navigationBar != null) {
            return this.navigationBar.getTabContainerHeight();
        }
        return 0;
    }

    /**
     * Changes only the bar; currentTab and the visible fragment change in the listener set up in
     * initTabs.
     */
    protected void selectTab(int index) {
        if (this.navigationBar != null) {
            this.navigationBar.setCurrentTab(index);
        }
    }

    /**
     * The debug panel pointed the app at another server: the other tabs are built again and load
     * from it (the Mine tab reloads itself).
     */
    public void onHostChanged() {
        dropTabs(this.vipFragment, this.scenicFragment, this.discoverFragment);
        this.vipFragment = null;
        this.scenicFragment = null;
        this.discoverFragment = null;
        // dropTabs cleared the list, so showFragment rebuilds it, and because these fields are now
        // null createFragments creates fresh instances.
        showFragment(null);
    }

    /**
     * The debug panel changed the stored city: the scenic tab is built again for it.
     */
    public void onCityChanged() {
        dropTabs(this.scenicFragment);
        this.scenicFragment = null;
        showFragment(null);
    }

    private void dropTabs(Fragment... tabs) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : tabs) {
            if (f != null && f.isAdded()) {
                transaction.remove(f);
            }
        }
        // The removal runs at once, so createFragments cannot find the removed fragments by tag
        // and reuse them.
        transaction.commitNowAllowingStateLoss();
        this.fragments.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and any other result is ignored. Request code 1 opens a web
        // page only when the first login param is non-empty. Code 2 opens scenic detail, 3 opens
        // VIP, and 6 switches to tab 1. Codes 4, 5 and any others do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LoginAction.ACTION_TO_WEB:
                    if (data != null) {
                        LoginAction action = data.getParcelableExtra(AppConstants.EXTRA_LOGIN_ACTION);
                        if (!(action == null || action.getParams() == null || TextUtils.isEmpty(action.getParam(0)))) {
                            CommWebActivity.start(this, action.getParams());
                            return;
                        }
                        return;
                    }
                    return;
                case LoginAction.ACTION_TO_SCENIC_DETAIL:
                    if (data != null) {
                        LoginAction action = data.getParcelableExtra(AppConstants.EXTRA_LOGIN_ACTION);
                        if (action != null) {
                            ScenicDetailActivity.start(this, action.getParam(0));
                            return;
                        }
                        return;
                    }
                    return;
                case LoginAction.ACTION_TO_OPEN_VIP:
                    OpenUpVipActivity.start(this);
                    return;
                case LoginAction.ACTION_TO_OPEN_GROUP:
                case 5:
                default:
                    return;
                case LoginAction.ACTION_TO_SCENIC_TAB:
                    selectTab(1);
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so the tabs and their state
        // remain.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved tab is used only on recreation; a fresh launch starts on tab 0.
            this.currentTab = PrefUtils.get(this, KEY_CUR_TAB, 0);
        }
        // initTabs uses navigationBar without a null check, so initView must already have assigned
        // it.
        initTabs(savedInstanceState);
        new AppInitializer(this).run();
        if (this.mineFragment != null) {
            this.mineFragment.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent actionEvent) {
        // Login or activation success reloads the Mine tab; the home VIP and scenic actions switch
        // to tabs 0 and 1.
        if (actionEvent != null) {
            switch (actionEvent.getAction()) {
                case ACTION_LOGIN_SUCCESS:
                case ACTION_ACTIVE_SUCCESS:
                    if (this.mineFragment != null) {
                        this.mineFragment.reload();
                        return;
                    }
                    return;
                case ACTION_HOME_VIP:
                    selectTab(0);
                    return;
                case ACTION_HOME_SCENIC:
                    selectTab(1);
                    return;
                default:
                    return;
            }
        }
    }

    private void initTabs(Bundle savedInstanceState) {
        this.fragments = createFragments();
        showFragment(savedInstanceState);
        this.navigationBar.setOnTabSelectedListener(new NavigationBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                // These per-tab effects run before currentTab changes. Tabs 1 and 2 use a light
                // status bar, while tab 3 and any other index use a dark one.
                switch (index) {
                    case 0:
                        if (MainActivity.this.vipFragment != null) {
                            MainActivity.this.vipFragment.scrollToTop();
                            break;
                        }
                        break;
                    case 1:
                        MainActivity.this.setStatusBarLight(true);
                        break;
                    case 2:
                        MainActivity.this.setStatusBarLight(true);
                        break;
                    case 3:
                        MainActivity.this.setStatusBarLight(false);
                        if (MainActivity.this.mineFragment != null) {
                            MainActivity.this.mineFragment.reload();
                            break;
                        }
                        break;
                    default:
                        MainActivity.this.setStatusBarLight(false);
                        break;
                }
                MainActivity.this.currentTab = index;
                // Saved on every selection so a recreated activity can reopen the same tab.
                PrefUtils.put(MainActivity.this, MainActivity.KEY_CUR_TAB, MainActivity.this.currentTab);
                MainActivity.this.showFragment(null);
            }

            @Override
            public void onTabReselected(int index) {
                MainActivity.this.refreshCurrentTab();
            }
        });
    }

    // Hides every added fragment and shows (or adds) the one for the current tab
    private void showFragment(Bundle savedInstanceState) {
        // The list is empty after dropTabs, so it is rebuilt here.
        if (this.fragments == null || this.fragments.isEmpty()) {
            this.fragments = createFragments();
        }
        // Resets an out-of-range index; for example, a saved value of 4 with four tabs becomes 0.
        if (this.currentTab >= this.fragments.size()) {
            this.currentTab = 0;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Iterator<Fragment> it = this.fragments.iterator();
        while (it.hasNext()) {
            Fragment f = it.next();
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }
        Fragment targetFragment = this.fragments.get(this.currentTab);
        // If state is being restored, or the fragment is already added or found under its tag, it
        // is shown rather than added, which keeps one copy per tab.
        if (savedInstanceState != null || targetFragment.isAdded() || fragmentManager.findFragmentByTag(targetFragment.getClass().getSimpleName()) != null) {
            transaction.show(targetFragment);
        } else {
            // The tag is the class simple name, the same key createFragments uses to find the
            // fragment again.
            transaction.add(R.id.m_fl_home_container, targetFragment, targetFragment.getClass().getSimpleName());
        }
        // Allowing state loss means a switch triggered after the activity saved its state does not
        // throw, though that change may not survive recreation.
        transaction.commitAllowingStateLoss();
    }
}
