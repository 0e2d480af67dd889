/*
 * Drives the scenic tab of MainActivity under Robolectric and checks what it shows and where its
 * clicks lead. Each test calls openTab, which opens tab 1, finds the fragment tagged
 * ScenicHomeFragment, and waits until its spot list holds 12 items and the hot-scenic list is
 * shown. After that, main and root stay set for the rest of the test. Lists are read back as
 * scenic ids through ids, and started activities through next. The @After hook puts an empty
 * Location back, so the location set in filtersByPopularityProvinceAndNearby does not carry into
 * other tests.
 */
package com.robot.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.robot.TestApp;
import com.robot.common.entity.Location;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.module_main.HotScenicActivity;
import com.robot.module_main.HotThemeActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScenicHomeFragmentTest {
    /**
     * Both fields are set by openTab, so every helper that reads lists or intents needs openTab to
     * have run first.
     */
    private MainActivity main;
    private View root;

    /** Opens the scenic tab as the tab bar does and waits for its spot list. */
    private void openTab() {
        TestApp.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(1);
        // Idling the main looper runs what the tab switch posted, so the fragment can be found by
        // its tag and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        root = main.getSupportFragmentManager().findFragmentByTag("ScenicHomeFragment").getView();
        // The test expects 12 spots to load; filtersByPopularityProvinceAndNearby later reads
        // index 11 of this same list.
        await(() -> spots().size() == 12 && root.findViewById(R.id.m_rv_hot_scenic).isShown());
    }

    /**
     * Wraps TestApp.await so that each poll first advances the main looper by 100 ms, letting
     * delayed main-thread work run before the condition is checked again.
     */
    static void await(BooleanSupplier done) {
        TestApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The scenic ids that the list with this id shows. */
    private List<String> ids(int id) {
        List<String> ids = new ArrayList<>();
        // Assumes the view with this id is a RecyclerView with a BaseQuickAdapter whose items are
        // ScenicInfo; any other item type throws ClassCastException here.
        for (Object s : ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter()).getData()) {
            ids.add(((ScenicInfo) s).scenicId);
        }
        return ids;
    }

    private List<String> spots() {
        return ids(R.id.rv_scenic);
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so each call consumes one started activity
        // and returns null once none are left; clicks and calls must therefore come in matching
        // order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsBannersHotSpotsCitiesThemesAndSpotsAndChangesTheHotBatch() {
        openTab();
        assertTrue(root.findViewById(R.id.m_header_home_banner).isShown());
        assertEquals(List.of("1001", "1002", "1011", "1007"), ids(R.id.m_rv_hot_scenic));
        // m_rv_hot_city is a group whose second child holds the city items, and four cities are
        // expected there.
        assertEquals(4, ((ViewGroup) ((ViewGroup) root.findViewById(R.id.m_rv_hot_city)).getChildAt(1)).getChildCount());
        assertTrue(root.findViewById(R.id.m_rv_hot_theme).isShown());
        List<String> before = ids(R.id.m_rv_hot_scenic);
        root.findViewById(R.id.m_tv_change_scenic).performClick();
        // The change click only has to swap in a different batch, so the test waits for any change
        // rather than for fixed ids.
        await(() -> !ids(R.id.m_rv_hot_scenic).equals(before));
    }

    @After
    public void forgetLocation() {
        BaseApp.getInstance().setLocation(new Location());
    }

    @Test
    public void filtersByPopularityProvinceAndNearby() {
        Location here = new Location();
        here.province = "浙江省";
        here.city = "杭州市";
        here.address = "浙江省杭州市西湖区";
        TestApp.start();
        // The location is set before openTab so the tab is built with it; a stored address is what
        // brings the nearby choice, as FilterViewTest checks.
        BaseApp.getInstance().setLocation(here);
        openTab();
        ViewGroup filter = root.findViewById(R.id.m_home_filter_group);
        // Filter child id 1 is the hot choice: afterwards the list is expected to start with 1001
        // and hold 1005 at index 11.
        filter.findViewById(1).performClick();
        await(() -> spots().get(11).equals("1005"));
        assertEquals("1001", spots().get(0));
        // Child id 2 is the nearby choice, which is expected to narrow the list to two spots.
        filter.findViewById(2).performClick();
        await(() -> spots().equals(List.of("1004", "1005")));
        filter.findViewById(0).performClick();
        List<WheelView> wheels = new ArrayList<>();
        List<View> confirm = new ArrayList<>();
        // Child id 0 opens a province wheel outside the fragment's own view, so the whole activity
        // content is searched for the first WheelView and the first 确定 button; wheel item 2 is
        // then confirmed.
        collect(main.findViewById(android.R.id.content), wheels, confirm);
        wheels.get(0).setCurrentItem(2);
        confirm.get(0).performClick();
        await(() -> spots().equals(List.of("1004", "1005", "1006")));
    }

    /**
     * Depth-first walk that gathers every WheelView, and every TextView whose text is exactly 确定,
     * in tree order; callers take index 0 as the first one found.
     */
    private static void collect(View v, List<WheelView> wheels, List<View> confirm) {
        if (v instanceof WheelView) wheels.add((WheelView) v);
        if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) confirm.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels, confirm);
        }
    }

    @Test
    public void moreAndSearchOpenTheFullListAndHotSectionsOpenTheirPages() {
        openTab();
        // Two views share the id m_tv_more_scenic, so each lookup is scoped to its parent: the
        // title bar's is expected to open ScenicMoreActivity, and the hot list's (below)
        // HotScenicActivity.
        root.findViewById(R.id.m_ll_scenic_home_title).findViewById(R.id.m_tv_more_scenic).performClick();
        assertEquals(ScenicMoreActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.m_tv_home_title_search).performClick();
        assertEquals(ScenicMoreActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.m_rv_hot_scenic).findViewById(R.id.m_tv_more_scenic).performClick();
        assertEquals(HotScenicActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.m_tv_more_theme).performClick();
        Intent theme = next();
        assertEquals(HotThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The theme page receives the chosen PopularTheme as a parcelable extra, and its id is
        // expected to be 1.
        assertEquals(1, ((PopularTheme) theme.getParcelableExtra("selPopularTheme")).id);
        // The cities are a RecyclerView at child 1 of m_rv_hot_city; its item 1 is expected to
        // pass 杭州市 on in ScenicParams.hotPopularCityName.
        RecyclerView cities = (RecyclerView) ((ViewGroup) root.findViewById(R.id.m_rv_hot_city)).getChildAt(1);
        cities.getChildAt(1).performClick();
        ScenicParams params = next().getParcelableExtra("scenicParams");
        assertEquals("杭州市", params.hotPopularCityName);
    }
}
