/*
 * Checks the countdown of GroupView for a GroupCall in two cases: a tick left over from an earlier
 * bound item must not change a newly bound one, and a group that cannot be joined keeps showing
 * its end time. call builds a GroupCall with the given status and canJoin and fixed endAt, and
 * gives it time left only when minutes is positive. The tests wait with real sleeps because the
 * tick is not driven by the main looper's clock.
 */
package com.robot.module_main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.entity.GroupCall;
import com.robot.common.entity.GroupTimeLeft;
import com.robot.module_main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupViewTest {
    private GroupView view;

    @Before
    public void setUp() {
        TestApp.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new GroupView(activity);
        activity.setContentView(view);
    }

    private static GroupCall call(int status, int canJoin, int minutes) {
        GroupCall call = new GroupCall();
        call.status = status;
        call.canJoin = canJoin;
        call.endAt = "2026-05-01 18:00";
        if (minutes > 0) {
            call.timeIntervalDTO = new GroupTimeLeft();
            call.timeIntervalDTO.minutes = minutes;
        }
        return call;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTickOfTheItemBoundBeforeLeavesTheNewItemAlone() throws InterruptedException {
        view.setData(call(1, 1, 1));
        // the first tick runs at once on the executor and posts to the main looper
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
        // With minutes 0 the new item has no timeIntervalDTO.
        GroupCall next = call(1, 1, 0);
        view.setData(next);
        // Running the stale tick from the first item must leave the new item with status 1 and its
        // button reading 立即参团.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, next.status);
        assertEquals("立即参团", text(R.id.m_iv_item_group_join));
    }

    @Test
    public void aGroupThatCannotBeJoinedKeepsShowingItsEndTime() throws InterruptedException {
        view.setData(call(2, 0, 1));
        // A fixed 300 ms sleep is what the test relies on for the tick to have posted before
        // idling.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With status 2 and canJoin 0, the time field is expected to show endAt rather than a
        // countdown, and the button to read 此团已完成.
        assertEquals("2026-05-01 18:00", text(R.id.m_iv_item_group_left_time));
        assertEquals("此团已完成", text(R.id.m_iv_item_group_join));
    }
}
