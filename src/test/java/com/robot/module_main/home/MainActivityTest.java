/*
 * Tests MainActivity's tab host: it is the launcher activity, it opens on the VIP tab, the four
 * tabs switch, back sends the task to the background, recreation leaves one visible tab, login
 * results route to their screens, and the device location is stored. launch, tap and shown are
 * package-level helpers that MineFragmentTest and PathFragmentTest reuse. Tabs are found by
 * fragment tag, in TABS order.
 */
package com.robot.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.robot.TestApp;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.BaseApp;
import com.robot.common.web.CommWebActivity;
import com.robot.huiyou.App;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.LoginActivityTest;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {
    /**
     * Each index is both the child position in the navigation bar and the tag of the fragment it
     * shows.
     */
    private static final String[] TABS = {"VipFragment", "ScenicHomeFragment", "PathFragment", "MineFragment"};

    static MainActivity launch(App app) {
        // Resolving the package's launch intent checks that the manifest makes MainActivity the
        // launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Clicks the tab-th child of the navigation bar, then awaits a condition that is already true.
     */
    static void tap(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.main_navigation_bar)).getChildAt(tab).performClick();
        TestApp.await(() -> true);
    }

    static Fragment shown(MainActivity main) {
        // Returns the first visible fragment in manager order, or null; it does not check that
        // only one is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @Test
    public void opensOnTheVipTabTabsSwitchAndBackSendsItToTheBackground() {
        MainActivity main = launch(LoginActivityTest.fresh());
        assertEquals(TABS[0], shown(main).getTag());
        // The order 1, 2, 3, 0 ends on the first tab again, so returning to a tab that already
        // exists is covered.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tap(main, tab);
            assertEquals(TABS[tab], shown(main).getTag());
        }
        main.onBackPressed();
        // Back moves the task to the background and does not finish the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsOneTabAtATime() {
        LoginActivityTest.fresh();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), 2);
        // recreate destroys and rebuilds the activity, and the fragment manager restores its
        // fragments.
        MainActivity main = screen.recreate().get();
        TestApp.await(() -> true);
        for (int tab : new int[]{2, 3, 0}) {
            // Tab 2 is not tapped, so the first pass checks the selection as restored after
            // recreation.
            if (tab != 2) tap(main, tab);
            assertEquals(List.of(TABS[tab]), main.getSupportFragmentManager().getFragments().stream()
                    .filter(Fragment::isVisible).map(Fragment::getTag).collect(Collectors.toList()));
        }
    }

    @Test
    public void theScreenThatAskedForLoginContinues() {
        App app = LoginActivityTest.fresh();
        LoginActivityTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13970010021");
        MainActivity main = launch(app);
        ShadowActivity shadow = shadowOf(main);
        // Each LoginAction type routes differently: type 1 opens a page with its URL in the url
        // extra, type 2 opens ScenicDetailActivity with scenicId, type 3 opens OpenUpVipActivity,
        // and type 6 switches to tab 1 only with RESULT_OK.
        shadow.callOnActivityResult(1, Activity.RESULT_OK, result(new LoginAction(1, "https://h5.example/a")));
        assertEquals("https://h5.example/a", shadow.getNextStartedActivity().getStringExtra("url"));
        shadow.callOnActivityResult(2, Activity.RESULT_OK, result(new LoginAction(2, "1011")));
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", detail.getStringExtra("scenicId"));
        shadow.callOnActivityResult(3, Activity.RESULT_OK, result(new LoginAction(3)));
        assertEquals(OpenUpVipActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.callOnActivityResult(6, Activity.RESULT_CANCELED, result(new LoginAction(6)));
        TestApp.await(() -> true);
        assertEquals(TABS[0], shown(main).getTag());
        shadow.callOnActivityResult(6, Activity.RESULT_OK, result(new LoginAction(6)));
        TestApp.await(() -> true);
        assertEquals(TABS[1], shown(main).getTag());
    }

    /**
     * The action travels under the loginAction extra key.
     */
    private static Intent result(LoginAction action) {
        return new Intent().putExtra("loginAction", action);
    }

    @Test
    public void startStoresTheDevicePlace() {
        App app = LoginActivityTest.fresh();
        // Both location permissions are granted so the activity can read the last known location
        // set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(30.25);
        place.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
        launch(app);
        // The latitude is stored as text, so 30.25 is compared as the string "30.25".
        TestApp.await(() -> "30.25".equals(BaseApp.getInstance().getLocation().getLat()));
        assertEquals("120.16", BaseApp.getInstance().getLocation().getLng());
    }
}
