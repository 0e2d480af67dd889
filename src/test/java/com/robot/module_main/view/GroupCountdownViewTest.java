/*
 * Checks GroupCountdownView bound to a GroupDetail with 1 minute 2 seconds left. It should show
 * the remaining time, count down one second for each second of main-looper time, and show endAt
 * once the count runs out. The text is read as all child TextViews joined, so the test does not
 * depend on how the parts are split between views.
 */
package com.robot.module_main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.entity.GroupDetail;
import com.robot.common.entity.GroupTimeLeft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupCountdownViewTest {

    @Test
    public void ticksDownAndShowsTheEndTimeAtZero() {
        TestApp.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        GroupCountdownView view = new GroupCountdownView(activity);
        activity.setContentView(view);
        GroupDetail detail = new GroupDetail();
        detail.endAt = "2026-05-01 18:00";
        detail.timeIntervalDTO = new GroupTimeLeft();
        detail.timeIntervalDTO.minutes = 1;
        detail.timeIntervalDTO.seconds = 2;
        view.bindDetail(detail);
        // 1 minute 2 seconds left reads as 0 days 00:01:02.
        assertEquals("剩余0天 00:01:02结束", text(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("剩余0天 00:01:01结束", text(view));
        // Two more minutes pass the 61 seconds still left, so the view is expected to show the end
        // time instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("2026-05-01 18:00", text(view));
    }

    private static String text(GroupCountdownView view) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) s.append(((TextView) view.getChildAt(i)).getText());
        return s.toString();
    }
}
