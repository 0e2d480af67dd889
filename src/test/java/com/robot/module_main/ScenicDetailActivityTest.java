/*
 * Tests the detail screen for spot 1001. It checks the name, address, phone, two tickets, notes
 * and map marker. It also checks how the main button's label and action follow the signed-in user.
 * openAndApply opens the spot, waits for the name and an expected label, then clicks the button,
 * and started reads the next activity. Signed out, the button asks for login. Three signed-in
 * mobiles lead to the purchase screen, card activation, or a ticket check that opens a web page.
 * After each test the user is signed out.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.BaseApp;
import com.robot.common.web.CommWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScenicDetailActivityTest {

    /** Opens spot 1001 as ScenicDetailActivity.start does, waits for it, and taps the main button. */
    private static ScenicDetailActivity openAndApply(String expectedLabel) {
        Intent intent = new Intent(TestApp.start(), ScenicDetailActivity.class).putExtra("scenicId", "1001");
        ScenicDetailActivity activity = Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.m_btn_apply_card);
        TextView name = activity.findViewById(R.id.m_tv_jq_name);
        // Both the name and the expected label must be shown, so the click reaches the button in
        // the state being tested.
        TestApp.await(() -> "故宫博物院".contentEquals(name.getText()) && expectedLabel.contentEquals(button.getText()));
        button.performClick();
        return activity;
    }

    private static String started(ScenicDetailActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void signOut() {
        // Logging out after each test keeps a signed-in user from carrying over into the next.
        if (BaseApp.getInstance().isLoggedIn()) BaseApp.getInstance().logout();
    }

    @Test
    public void showsTheSpotWithItsTicketsNotesAndMapMarkerAndAsksForLogin() {
        // The same logout before this test makes it start signed out whatever ran before it.
        if (TestApp.start().isLoggedIn()) BaseApp.getInstance().logout();
        ScenicDetailActivity activity = openAndApply("登录验证");
        assertEquals("北京市东城区景山前街4号", ((TextView) activity.findViewById(R.id.m_tv_jq_address)).getText().toString());
        assertEquals("010-85007421", ((TextView) activity.findViewById(R.id.m_tv_jq_tel)).getText().toString());
        // a title row and a ticket table for each of the two tickets
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.m_ll_scenic_detail_ticket)).getChildCount());
        assertTrue(((TextView) activity.findViewById(R.id.m_tv_jq_notes)).getText().toString().contains("08:30-17:00"));
        View map = activity.findViewById(R.id.bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("故宫博物院", ((TextView) map.findViewById(R.id.m_tv_jq_marker_name)).getText().toString());
        // Signed out, the button's click starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(activity));
        // signed in elsewhere, the detail is loaded again: the tickets are not added twice
        TestApp.signIn("13800000004");
        // Posting ACTION_LOGIN_SUCCESS on the bus makes the screen load the detail again for the
        // new user.
        EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_LOGIN_SUCCESS));
        TestApp.await(() -> "立即开通".contentEquals(((TextView) activity.findViewById(R.id.m_btn_apply_card)).getText()));
        // Still four rows: the reload replaced the ticket views instead of adding another four,
        // which would make eight.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.m_ll_scenic_detail_ticket)).getChildCount());
    }

    @Test
    public void mainButtonFollowsUserOpt() {
        TestApp.start();
        TestApp.signIn("13800000004");
        synchronized (TestApp.SERVER) { // the server holds the detail back: a tap before it does nothing
            Intent intent = new Intent(TestApp.start(), ScenicDetailActivity.class).putExtra("scenicId", "1001");
            ScenicDetailActivity early = Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
            early.findViewById(R.id.m_btn_apply_card).performClick();
            // Checked inside the lock, so the tap is sure to come before any detail reply.
            assertNull(shadowOf(early).getNextStartedActivity());
        }
        // Once the lock is released, the same user with the loaded detail is sent to the purchase
        // screen.
        assertEquals(OpenUpVipActivity.class.getName(), started(openAndApply("立即开通")));

        TestApp.signIn("13800000001");
        // For this mobile the button reads the identity-check label and opens ActiveVipActivity
        // with the user's card HY10000004 in the vipInfo extra.
        ScenicDetailActivity activity = openAndApply("身份认证");
        Intent activate = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveVipActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("HY10000004", ((VipInfo) activate.getParcelableExtra("vipInfo")).cardNo);

        TestApp.signIn("13800000002");
        activity = openAndApply("验证凭证入园");
        Dialog check = ShadowDialog.getLatestDialog();
        // The check button belongs to the common module's layout, so its id comes from
        // com.robot.common.R.
        check.findViewById(com.robot.common.R.id.m_btn_check_ticket).performClick();
        Intent ticket = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), ticket.getComponent().getClassName());
        // The web page's url carries both the spot and the card, as qr-1001-HY10000005.
        assertTrue(ticket.getStringExtra("url").contains("/img/qr-1001-HY10000005"));
        // Opening the ticket page also finishes the detail screen.
        assertTrue(activity.isFinishing());
    }
}
