/*
 * Tests the membership purchase screen. Starting it from a plain host asks for login. An unpaid
 * order shows a failure toast and creates no card. A paid order finishes the screen, opens the
 * success page with the new card and posts ACTION_OPEN_VIP_SUCCESS. Scrolling fades in the title
 * bar. Each test signs in a different mobile through open. The test object subscribes itself to
 * EventBus in the paid case to record the posted actions.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.view.MyScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OpenUpVipActivityTest {
    /**
     * Filled by onEvent only while this object is registered on the default EventBus.
     */
    private final List<EventAction> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ActionEvent event) {
        events.add(event.getAction());
    }

    /**
     * Waits until the open button is enabled and the payment channels are listed, so the screen's
     * data has loaded before a test taps or reads it.
     */
    private OpenUpVipActivity open(String mobile) {
        TestApp.start();
        TestApp.signIn(mobile);
        OpenUpVipActivity activity = Robolectric.buildActivity(OpenUpVipActivity.class).setup().get();
        TestApp.await(() -> activity.findViewById(R.id.m_btn_open_vip).isEnabled()
                && ((RadioGroup) activity.findViewById(R.id.m_rg_pay_way_desc)).getChildCount() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidOrderEndsInFailureWithNoCard() throws IOException {
        TestApp.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Called from a plain Activity host, start is expected to open LoginActivity for a result
        // with request code 3, not the purchase screen.
        OpenUpVipActivity.start(host);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.robot.module_main.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        // Clearing the host's queue keeps that login intent out of later checks.
        shadowOf(host).clearNextStartedActivities();

        OpenUpVipActivity activity = open("13911110001");
        assertEquals("199", text(activity, R.id.m_tv_open_vip_fee));
        assertEquals("365天免票凭证入园", text(activity, R.id.m_tv_open_vip_term));
        RadioGroup channels = activity.findViewById(R.id.m_rg_pay_way_desc);
        // Two channels are offered, and the first one is WeChat Pay.
        assertEquals(2, channels.getChildCount());
        assertEquals("微信支付", ((RadioButton) channels.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.m_btn_open_vip).performClick();
        // Without payEveryOrder the order stays unpaid, so the screen reports the failure and the
        // user's first page of cards stays empty.
        TestApp.await(() -> "支付未完成，请重新支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RetrofitClient.getApiService().getVipOrders(1).execute().body().data.records.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidOrderGrantsTheCardAndShowsIt() throws IOException {
        OpenUpVipActivity activity = open("13911110002");
        // From here on the test server treats every new order as paid.
        TestApp.payEveryOrder();
        // Registered right before the purchase; the unregister at the end keeps this object off
        // the bus for later tests.
        EventBus.getDefault().register(this);

        activity.findViewById(R.id.m_btn_open_vip).performClick();
        TestApp.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
        // The card number is read back from the server as the first record on this user's first
        // page of cards.
        String cardNo = RetrofitClient.getApiService().getVipOrders(1).execute().body().data.records.get(0).cardNo;
        assertEquals(cardNo, text(success, R.id.m_tv_pay_suc_order_id));
        assertEquals("状态：未激活", text(success, R.id.m_tv_pay_suc_status));
        assertEquals("有效期365天", text(success, R.id.m_tv_pay_suc_order_valid));
        assertTrue(events.contains(EventAction.ACTION_OPEN_VIP_SUCCESS));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void scrollingFadesTheTitleBarIn() {
        OpenUpVipActivity activity = open("13911110003");
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 by 300, so the scroll view has a real
        // size before scrollTo is applied.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 300);
        ((MyScrollView) activity.findViewById(R.id.sv_open_vip)).scrollTo(0, 120);
        ColorDrawable bar = (ColorDrawable) activity.findViewById(R.id.top_title).getBackground();
        // At a scroll of 120 the white bar's alpha is also 120, so at this offset the alpha equals
        // the scroll offset.
        assertEquals(Color.argb(120, 255, 255, 255), bar.getColor());
    }
}
