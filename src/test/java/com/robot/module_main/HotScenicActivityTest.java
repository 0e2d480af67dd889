/*
 * Checks the hot-spots screen. It loads a first page of ten spots under a visible banner, and a
 * load-more adds two more. A refresh goes back to the first page, and paging still works after it.
 * Its await helper is shared with HotThemeActivityTest.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.robot.TestApp;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotScenicActivityTest {

    /**
     * Each poll first runs 100 ms of main-looper work, so adapter updates and refresh-state
     * changes posted to the main thread run before the condition is read.
     */
    static void await(BooleanSupplier done) {
        TestApp.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    @Test
    public void listsHotSpotsByPageUnderTheirBanner() {
        // HotScenicView's "更多" opens it with a plain intent
        Intent intent = new Intent(TestApp.start(), HotScenicActivity.class);
        HotScenicActivity activity = Robolectric.buildActivity(HotScenicActivity.class, intent).setup().get();
        ScenicListView list = activity.findViewById(R.id.rv_hot_scenic);
        await(() -> list.getAdapter().getData().size() == 10 && activity.findViewById(R.id.m_banner_hot_scenic).isShown());
        assertEquals("1001", list.getAdapter().getData().get(0).scenicId);

        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout_hot_scenic);
        refresh.autoLoadMore();
        // Waiting for RefreshState.None as well as for the count makes sure the load-more has
        // fully ended before autoRefresh is called.
        await(() -> list.getAdapter().getData().size() == 12 && refresh.getState() == RefreshState.None);
        // a refresh starts again at the first page, and paging works again
        refresh.autoRefresh();
        await(() -> list.getAdapter().getData().size() == 10 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // The count is twelve again, not fourteen, which shows paging restarted after the refresh
        // and added just the one second page.
        await(() -> list.getAdapter().getData().size() == 12);
    }
}
