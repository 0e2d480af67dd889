/*
 * Robolectric tests for AreaPicker, its AreaCache and the generic OptionPicker, each driven
 * through Wheels.pick, which taps rows of the shown wheels and then confirms. setUp clears the
 * cache singleton by reflection, so each test starts without areas, and loaded() waits until the
 * cache holds a list and then one more real second. The tests cover the default first entries,
 * picking by row offset, entries whose children are null, preset province and city names, and the
 * toast shown when the picker opens before any areas exist.
 */
package com.robot.common.view.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.robot.TestApp;
import com.robot.common.entity.Area;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AreaPickerTest {
    private Activity activity;
    /**
     * Filled by each picker's selection listener with the chosen names, or with the one chosen
     * option, and then compared with the expected list.
     */
    private String[] picked;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Nulls the private static instance field of AreaCache, so areas loaded or changed by an
        // earlier test in the same JVM are not carried over.
        java.lang.reflect.Field f = AreaCache.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Loads the areas and lets every answer still on its way arrive. */
    private static List<Area> loaded() {
        TestApp.await(() -> AreaCache.getInstance().getAreas() != null);
        // The deadline is taken once, so the await below only spins the app until one real second
        // has passed after the areas first appeared.
        long end = System.currentTimeMillis() + 1000;
        TestApp.await(() -> System.currentTimeMillis() > end);
        return AreaCache.getInstance().getAreas();
    }

    @Test
    public void cacheKeepsTheAreasAndAsksAgainWithTheirMd5() {
        List<Area> areas = loaded();
        assertEquals("全国", areas.get(0).name);
        // asked again with the stored md5, the server sends no list and the one held stays
        assertSame(areas, loaded());
    }

    @Test
    public void pickerBeforeTheAreasArriveSaysSoAndOffersThemOnceLoaded() {
        AreaPicker picker = new AreaPicker(activity);
        picker.setOnPickerSelectedListener((p, c, d) -> picked = new String[]{p, c, d});
        picker.show();
        // The first show comes while the cache is still empty, so only the toast is expected, and
        // it is polled for because it may be posted later.
        TestApp.await(() -> ShadowToast.showedToast("数据加载失败，请稍后重试"));
        loaded();
        picker.show();
        // Rows 2, 1, 0 move the province wheel two rows down and the city wheel one row down, and
        // leave the district wheel on its first entry.
        Wheels.pick(activity, 2, 1, 0);
        assertEquals(Arrays.asList("浙江省", "杭州市", "西湖区"), Arrays.asList(picked));
    }

    @Test
    public void areasWithoutChildrenKeepTheWheelsInLine() {
        List<Area> areas = loaded();
        // Setting the children of the first entry and of one city under the third entry to null
        // checks that the wheels stay aligned around null child lists.
        areas.get(0).children = null;
        areas.get(2).children.get(1).children = null;
        for (boolean exclude : new boolean[]{false, true}) {
            AreaPicker picker = new AreaPicker(activity, AreaPicker.AreaLevel.ALL, exclude);
            picker.setOnPickerSelectedListener((p, c, d) -> picked = new String[]{p, c, d});
            picker.show();
            // The offsets on both wheels are one smaller when exclude is true, yet the same names
            // must come back, which fits the first entry of each of those wheels being left out.
            Wheels.pick(activity, exclude ? 1 : 2, exclude ? 1 : 2, 0);
            assertEquals(Arrays.asList("浙江省", "嘉兴市", "南湖区"), Arrays.asList(picked));
        }
    }

    @Test
    public void provinceCityPickerStartsOnTheNamesSetBeforeShow() {
        loaded();
        AreaPicker picker = new AreaPicker(activity, AreaPicker.AreaLevel.PROVINCE_CITY, true);
        picker.setProvinceName("广东省");
        picker.setCityName("深圳市");
        picker.setOnPickerSelectedListener((p, c, d) -> picked = new String[]{p, c, d});
        picker.show();
        // Calling pick with no offsets only confirms, so the result is whatever the wheels opened
        // on; at PROVINCE_CITY level the district comes back null.
        Wheels.pick(activity);
        assertEquals(Arrays.asList("广东省", "深圳市", null), Arrays.asList(picked));
    }

    @Test
    public void pickerOffersProvinceCityDistrictWithTheAllEntries() {
        loaded();
        AreaPicker picker = new AreaPicker(activity);
        picker.setOnPickerSelectedListener((p, c, d) -> picked = new String[]{p, c, d});
        picker.show();
        // Confirming untouched wheels returns the first entry of each of the three wheels.
        Wheels.pick(activity);
        assertEquals(Arrays.asList("全国", "不限", "不限"), Arrays.asList(picked));
        picker.show();
        Wheels.pick(activity, 2, 1, 0);
        assertEquals(Arrays.asList("浙江省", "杭州市", "西湖区"), Arrays.asList(picked));
    }

    @Test
    public void optionPickerHandsBackTheChosenItem() {
        OptionPicker<String> picker = new OptionPicker<>(activity, "出行日期");
        picker.setOnPickerSelectedListener((o, a, b) -> picked = new String[]{o});
        // show takes the option list directly, and pick moves its single wheel two rows down to
        // the third entry.
        picker.show(Arrays.asList("05-01", "05-02", "05-03"));
        Wheels.pick(activity, 2);
        assertNotNull(picked);
        assertEquals("05-03", picked[0]);
    }

    @Test
    public void optionPickerOpensOnTheSetIndex() {
        OptionPicker<String> picker = new OptionPicker<>(activity, "出行日期");
        picker.setOnPickerSelectedListener((o, a, b) -> picked = new String[]{o});
        // Set before show, index 1 is the row the wheel opens on, so confirming without moving it
        // returns the second entry.
        picker.setSelectedIndex(1);
        picker.show(Arrays.asList("05-01", "05-02", "05-03"));
        Wheels.pick(activity);
        assertEquals("05-02", picked[0]);
    }
}
