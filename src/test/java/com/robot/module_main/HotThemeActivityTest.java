/*
 * Opens the hot-theme screen with the second theme fetched from the server as the selPopularTheme
 * extra. It then checks that the spot list matches that theme. Moving the banner to item 2 must
 * reload the list with that item's spots. Polling reuses HotScenicActivityTest.await, so
 * main-looper work runs between checks.
 */
package com.robot.module_main;


import android.content.Intent;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;
import com.robot.module_main.view.ScenicListView;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotThemeActivityTest {

    /**
     * Collects the adapter's scenic ids in order, so whole lists can be compared with equals.
     */
    private static List<String> ids(ScenicListView list) {
        List<String> ids = new ArrayList<>();
        for (ScenicInfo s : list.getAdapter().getData()) ids.add(s.scenicId);
        return ids;
    }

    @Test
    public void listsTheThemesSpotsAndSwitchesWithTheBanner() throws Exception {
        TestApp.start();
        // HotThemeView opens it with one of the themes from the server
        PopularTheme theme = RetrofitClient.getApiService().getPopularThemes().execute().body().data.get(1);
        Intent intent = new Intent(TestApp.start(), HotThemeActivity.class).putExtra("selPopularTheme", theme);
        HotThemeActivity activity = Robolectric.buildActivity(HotThemeActivity.class, intent).setup().get();
        ScenicListView list = activity.findViewById(R.id.m_rv_hot_theme_detail);
        MZBannerView<?> banner = activity.findViewById(R.id.m_banner_hot_theme);
        // Theme index 1 was passed in, so the banner is expected to start on item 1 and the list
        // to hold that theme's four spots.
        HotScenicActivityTest.await(() -> ids(list).equals(List.of("1003", "1004", "1005", "1008"))
                && banner.getViewPager().getCurrentItem() == 1);

        banner.getViewPager().setCurrentItem(2);
        HotScenicActivityTest.await(() -> ids(list).equals(List.of("1002", "1007", "1008", "1010")));
    }
}
