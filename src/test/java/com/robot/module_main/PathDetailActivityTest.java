/*
 * Opens the route detail screen for route 2001 and hands a pay-success event for order V1 straight
 * to onEventMsg, with the order dialog never opened. It then checks that no activity is started in
 * response.
 */
package com.robot.module_main;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.robot.TestApp;
import com.robot.common.entity.PayResult;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PathDetailActivityTest {

    @Test
    public void aPaymentMadeElsewhereLeavesTheRouteAsItIs() {
        Intent intent = new Intent(TestApp.start(), PathDetailActivity.class).putExtra("pathId", "2001");
        PathDetailActivity activity = Robolectric.buildActivity(PathDetailActivity.class, intent).setup().get();
        // The screen counts as ready once its m_tv_path_detail_kt view is enabled after the detail
        // loads.
        TestApp.await(() -> activity.findViewById(R.id.m_tv_path_detail_kt).isEnabled());
        PayResult paid = new PayResult();
        paid.orderNo = "V1";
        // as the bus delivers it, with the order dialog never opened
        activity.onEventMsg(new ActionEvent(EventAction.ACTION_PAY_SUCCESS, paid));
        // A null next activity shows that the event neither led to a success page nor started
        // anything else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
