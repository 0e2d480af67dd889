/*
 * Tests the mine tab, tab 3 of MainActivity, in three states. Signed out, its rows open
 * LoginActivity and there is no test panel. Signed in, it shows the masked phone, hides the VIP
 * tag at level 0, shows the count of cards to activate, and its rows open their pages. In a
 * debuggable build, the test panel changes the city, opens a typed URL, lists the server hosts,
 * and onHostChanged rebuilds the other tabs. Expected card and level values come from the server
 * rather than from constants.
 */
package com.robot.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.web.CommWebActivity;
import com.robot.huiyou.App;
import com.robot.module_main.AboutUsActivity;
import com.robot.module_main.HelpCenterActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.LoginActivityTest;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.UserInfoActivity;
import com.robot.module_main.dialogs.ActiveVipCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineFragmentTest {

    /**
     * Launches MainActivity and switches to tab 3, the mine tab.
     */
    private static MainActivity mineTab(App app) {
        MainActivity main = MainActivityTest.launch(app);
        MainActivityTest.tap(main, 3);
        return main;
    }

    /**
     * Clicks the view and removes the next started intent from the queue, returning its class
     * name; it throws if nothing was started.
     */
    private static String opens(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutItOffersLogin() throws Exception {
        MainActivity main = mineTab(LoginActivityTest.fresh());
        assertEquals("Hi,您还未登录>", ((TextView) main.findViewById(R.id.m_tv_mine_user_id)).getText().toString());
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.m_tl_mine_order));
        assertEquals(LoginActivity.class.getName(), opens(main, R.id.ll_user));
        // Outside a debuggable build the host selector is not in the layout, so the lookup returns
        // null.
        assertNull(main.findViewById(R.id.tv_host_select));
    }

    @Test
    public void signedInItShowsThePhoneVipStateAndCardsAndItsRowsOpenTheirPages() throws Exception {
        App app = LoginActivityTest.fresh();
        // a member without a valid card, holding one bought card still to activate
        TestApp.signIn("13800000001");
        // Fetched from the server so the level and card count below are compared with live values.
        User server = RetrofitClient.getApiService().getUserInfo().execute().body().data;
        MainActivity main = mineTab(app);
        TextView user = main.findViewById(R.id.m_tv_mine_user_id);
        TextView cards = main.findViewById(R.id.m_tv_mine_active_num);
        // The card line appears once the user info is loaded, so the test waits for it to be shown
        // before reading the labels.
        TestApp.await(() -> cards.isShown());
        // Signed in, the greeting uses a dot and masks the middle digits: 13800000001 becomes
        // 138****0001.
        assertEquals("Hi.138****0001", user.getText().toString());
        assertEquals(0, server.level);
        assertFalse(main.findViewById(R.id.m_ll_vip_tag).isShown());
        // For example, an unActivateNum of 1 gives the label with 1 in the middle.
        assertEquals("有" + server.unActivateNum + "张卡待认证", cards.getText().toString());
        assertEquals(UserInfoActivity.class.getName(), opens(main, R.id.ll_user));
        assertEquals(OrderActivity.class.getName(), opens(main, R.id.m_tl_mine_order));
        assertEquals(HelpCenterActivity.class.getName(), opens(main, R.id.m_ll_mine_help));
        assertEquals(AboutUsActivity.class.getName(), opens(main, R.id.m_ll_mine_about));
        assertEquals(OpenUpVipActivity.class.getName(), opens(main, R.id.m_tv_mine_open_vip));
        main.findViewById(R.id.m_tv_mine_active).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActiveVipCardDialog);
    }

    @Test
    public void aDebuggableBuildShowsTheTestPanel() throws Exception {
        App app = LoginActivityTest.fresh();
        // The flag is set before launch so the tabs see a debuggable app when they are built.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity main = MainActivityTest.launch(app);
        // The scenic tab is captured first so the test can later show it was replaced.
        MainActivityTest.tap(main, 1);
        Fragment scenic = MainActivityTest.shown(main);
        MainActivityTest.tap(main, 3);

        ((EditText) main.findViewById(R.id.test_et_change_city)).setText("杭州市");
        main.findViewById(R.id.test_btn_change_city).performClick();
        assertEquals("杭州市", BaseApp.getInstance().getLocation().getCity());
        MainActivityTest.tap(main, 1);
        assertEquals("ScenicHomeFragment", MainActivityTest.shown(main).getTag());
        // A different instance means the city change rebuilt the scenic tab.
        assertNotSame(scenic, MainActivityTest.shown(main));
        MainActivityTest.tap(main, 3);

        ((EditText) main.findViewById(R.id.test_et_h5_url)).setText("https://h5.example/typed");
        main.findViewById(R.id.test_btn_h5_url).performClick();
        // peek leaves the intent queued for the extra check on the next line.
        assertEquals(CommWebActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("https://h5.example/typed", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // the server switch only lists the addresses the code names; none is chosen here
        main.findViewById(R.id.tv_host_select).performClick();
        ListAdapter hosts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // Four hosts are listed, each label holding a name and an address separated by a newline.
        assertEquals(4, hosts.getCount());
        assertEquals("正式\napp.service.example", hosts.getItem(3));
        // Opening the list changes nothing; the client still points at the test server.
        assertEquals(TestApp.SERVER.baseUrl(), RetrofitClient.getInstance().getBaseUrl());
        // what a switch calls: the other tabs are built again and load from the new server
        Fragment vip = main.getSupportFragmentManager().findFragmentByTag("VipFragment");
        // Called directly, as a host switch would, to check that the VIP tab is rebuilt.
        main.onHostChanged();
        MainActivityTest.tap(main, 0);
        assertNotSame(vip, MainActivityTest.shown(main));
        assertEquals("VipFragment", MainActivityTest.shown(main).getTag());
    }
}
