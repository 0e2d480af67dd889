/*
 * Robolectric test that a card code typed into ActiveVipCardDialog leads to the screen its code
 * selects. enter shows a fresh dialog, checks that a five-character prefix keeps confirm disabled,
 * types the full code, confirms, and returns the activity the host was asked to start. One code
 * opens ActiveVipCardActivity, where activation with a phone and an SMS code also signs the user
 * in. The other opens ActiveVipActivity with the card passed as a VipInfo.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseApp;
import com.robot.module_main.dialogs.ActiveVipCardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActiveVipCardActivityTest {

    /** Types the code into a new card dialog and confirms; returns the screen it opened. */
    private static Intent enter(Activity host, String code) {
        ActiveVipCardDialog dialog = new ActiveVipCardDialog(host);
        dialog.show();
        TextView ok = dialog.findViewById(R.id.m_btn_dialog_active);
        EditText input = dialog.findViewById(R.id.m_et_dialog_card_code);
        input.requestFocus();
        // Five characters are too few, so the confirm button must stay disabled.
        input.setText(code.substring(0, 5));
        assertFalse(ok.isEnabled());
        input.setText(code);
        ok.performClick();
        // Polls until the dialog is gone before reading the intent its confirm started.
        TestApp.await(() -> !dialog.isShowing());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachCodeLeadsWhereItsTypeSaysAndActivationSignsIn() {
        TestApp.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = enter(host, "HYCDK8A1F2");
        assertEquals(ActiveVipCardActivity.class.getName(), intent.getComponent().getClassName());

        ActiveVipCardActivity activity = Robolectric.buildActivity(ActiveVipCardActivity.class, intent).setup().get();
        // The screen shows the card number the code maps to, not the typed code.
        assertEquals("HY10000001", ((TextView) activity.findViewById(R.id.m_tv_active_card_no)).getText().toString());
        ((EditText) activity.findViewById(R.id.m_et_active_vip_phone)).setText("13911110031");
        activity.findViewById(R.id.m_tv_active_vip_code).performClick();
        TestApp.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.m_et_active_vip_code)).setText(TestApp.SERVER.lastCode("13911110031"));
        // The code typed just before this click is the last one TestApp.SERVER sent to this phone.
        activity.findViewById(R.id.m_btn_active_vip).performClick();
        TestApp.await(activity::isFinishing);
        // Activation also signs in: the app now holds a session whose mobile is the phone used to
        // activate.
        assertTrue(BaseApp.getInstance().isLoggedIn());
        assertEquals("13911110031", BaseApp.getInstance().getCurrentUser().getMobile());

        intent = enter(host, "HYVIR5C7D9");
        assertEquals(ActiveVipActivity.class.getName(), intent.getComponent().getClassName());
        // The second code skips the phone step and passes the card as a VipInfo parcel under
        // vipInfo.
        assertEquals("HY10000003", ((VipInfo) intent.getParcelableExtra("vipInfo")).cardNo);
    }
}
