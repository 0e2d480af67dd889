/*
 * Checks FilterView in a bare activity: which choices it offers with and without a stored address,
 * and what it hands its listener. show builds the view, records each onFilterChanged call in
 * result, loads the provinces, waits until AreaCache holds areas, and returns the radio buttons
 * that Wheels.all finds in tree order. The tests then click those buttons by index and compare
 * result.
 */
package com.robot.module_main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.robot.TestApp;
import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.view.picker.AreaCache;
import com.robot.common.view.picker.Wheels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilterViewTest {
    private Activity activity;
    /**
     * Holds the last listener call as province,hot,nearby; a null province prints as the word
     * null.
     */
    private String result;

    @Before
    public void setUp() {
        TestApp.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    private List<RadioButton> show() {
        FilterView filter = new FilterView(activity);
        activity.setContentView(filter);
        filter.setOnFilterResult(new FilterView.OnFilterResultListener() {
            @Override
            public void onPickerOpened() {
            }

            @Override
            public void onFilterChanged(String province, boolean hot, boolean nearby) {
                result = province + "," + hot + "," + nearby;
            }
        });
        filter.loadProvinces();
        // Waits for the area data so that the province picker has items once it is opened.
        TestApp.await(() -> AreaCache.getInstance().getAreas() != null);
        List<RadioButton> buttons = new ArrayList<>();
        for (View v : Wheels.all(filter, new ArrayList<>())) {
            if (v instanceof RadioButton) buttons.add((RadioButton) v);
        }
        return buttons;
    }

    @Test
    public void withoutAStoredAddressThereIsNoNearbyChoice() {
        List<RadioButton> buttons = show();
        // Without an address only the province and hot buttons are expected; the nearby one is
        // absent.
        assertEquals(2, buttons.size());
        buttons.get(1).performClick();
        assertEquals("null,true,false", result);
    }

    @Test
    public void handsTheListenerTheProvinceHotAndNearbyChoices() {
        Location location = BaseApp.getInstance().getLocation();
        location.province = "浙江省";
        location.city = "杭州市";
        location.address = "西湖区龙井路1号";
        BaseApp.getInstance().setLocation(location);
        List<RadioButton> buttons = show();
        assertEquals("周边游", buttons.get(2).getText().toString());

        buttons.get(2).performClick();
        assertEquals("null,false,true", result);
        buttons.get(1).performClick();
        assertEquals("null,true,false", result);
        result = null;
        // Opening the province picker must not call the listener, so result is cleared first to
        // prove that.
        buttons.get(0).performClick();
        assertNull(result);
        // Wheels.pick with index 2 is expected to choose 浙江省, clear hot and nearby, and put the
        // province on the first button.
        Wheels.pick(activity, 2);
        assertEquals("浙江省,false,false", result);
        assertEquals("浙江省", buttons.get(0).getText().toString());
    }
}
