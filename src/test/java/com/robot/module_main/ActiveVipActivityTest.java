/*
 * Robolectric test of activating a bought card. A signed-in user enters a name, an identity number
 * and the SMS code on ActiveVipActivity. The screen must then finish and post
 * ACTION_ACTIVE_SUCCESS on the EventBus, and the card must come back active from the API. The test
 * object registers itself on the default bus, so onEvent collects each action posted while the
 * screen works.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "server")
public class ActiveVipActivityTest {
    /**
     * Filled by onEvent from the bus and only checked for containing the success action, so other
     * actions may be in it too.
     */
    private final List<EventAction> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ActionEvent event) {
        events.add(event.getAction());
    }

    /**
     * The server stand-in is instrumented here, so it keeps Robolectric's clock and the test can
     * let the 60 s between two SMS to one mobile (sign-in, then activation) pass.
     */
    @Test
    public void boughtCardIsActivatedWithNameIdAndSmsCode() throws IOException {
        TestApp.start();
        TestApp.signIn("13800000001");
        // Idling 61 s is one second past the 60 s that must lie between the sign-in SMS and the
        // activation SMS to one mobile.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        VipInfo card = new VipInfo();
        card.cardNo = "HY10000004";
        ActiveVipActivity activity = Robolectric.buildActivity(ActiveVipActivity.class,
                new Intent().putExtra("vipInfo", card)).setup().get();
        // Registered after setup, so only events from the activation steps below are collected.
        EventBus.getDefault().register(this);
        TextView button = activity.findViewById(R.id.m_btn_active_vip);
        ((EditText) activity.findViewById(R.id.m_et_active_vip_name)).setText("李雷");
        ((EditText) activity.findViewById(R.id.m_et_active_vip_identity)).setText("110101199001011234");
        activity.findViewById(R.id.m_tv_active_vip_code).performClick();
        TestApp.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // With the name and identity filled in but no code yet, the activate button stays
        // disabled.
        assertFalse(button.isEnabled());

        ((EditText) activity.findViewById(R.id.m_et_active_vip_code)).setText(TestApp.SERVER.lastCode("13800000001"));
        // Typing the code last sent to this mobile is what enables the button.
        assertTrue(button.isEnabled());
        button.performClick();
        TestApp.await(activity::isFinishing);
        assertTrue(events.contains(EventAction.ACTION_ACTIVE_SUCCESS));
        // Reads the first order record back through the API client, to confirm the card is now
        // stored with the active status.
        VipInfo activated = RetrofitClient.getApiService().getVipOrders(1).execute().body().data.records.get(0);
        assertEquals("HY10000004", activated.cardNo);
        assertEquals(VipInfo.STATUS_ACTIVE, activated.status);
        EventBus.getDefault().unregister(this);
    }
}
