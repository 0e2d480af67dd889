/*
 * Robolectric tests for three dialog-style views, each shown in a freshly set-up plain Activity
 * after TestApp.start. The rules dialog must be attached and show text containing a fixed
 * sentence. The privacy dialog must store each choice under the IS_GRANTED preference and report
 * each tap to its callback in order. A popup built and shown with no layout pass in between must
 * still get a positive height.
 */
package com.robot.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.R;
import com.robot.common.utils.PrefUtils;
import com.robot.huiyou.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogsTest {

    @Test
    public void useRulesShowTheServersText() {
        TestApp.start();
        UseRuleDialog dialog = new UseRuleDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Calling show() is not taken as proof that the dialog is up, so the test polls isShowing
        // through TestApp.await before it checks that the decor view is attached.
        TestApp.await(dialog::isShowing);
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        String rules = ((TextView) dialog.findViewById(R.id.tv_rules)).getText().toString();
        assertTrue(rules, rules.contains("每个合作景区每日可免票入园一次"));
    }

    @Test
    public void privacyChoiceIsRecorded() {
        App app = TestApp.start();
        List<String> answers = new ArrayList<>();
        PrivacyDialog dialog = new PrivacyDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new PrivacyDialog.PrivacyCallback() {
                    public void onAgree() { answers.add("agree"); }
                    public void onDisagree() { answers.add("disagree"); }
                });
        // create() builds the content view without showing the dialog, which is enough for
        // findViewById and performClick to reach both buttons.
        dialog.create();
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(PrefUtils.getBoolean(app, "IS_GRANTED"));
        // Cancel after agree must overwrite the stored flag, so the next assertion checks that the
        // later choice wins over the first.
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(PrefUtils.getBoolean(app, "IS_GRANTED"));
        assertEquals(List.of("agree", "disagree"), answers);
    }

    @Test
    public void aPopupShownAtOnceReachesFromItsAnchorDown() {
        TestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        anchor.setText("anchor");
        activity.setContentView(anchor, new ViewGroup.LayoutParams(-2, -2));
        // Idling the main looper lets the anchor be laid out and attached before the popup is
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        // as from the anchor's click: no layout pass between construction and show
        BasePopupWindow popup = new BasePopupWindow(activity) {
            public void initView(View contentView) { }
            public int getLayoutId() { return R.layout.confirm_layout; }
        };
        popup.showAsDropDown(anchor);
        assertTrue(popup.isShowing());
        // The popup's own height must already be positive straight after showAsDropDown, with no
        // looper idling in between.
        assertTrue(popup.getHeight() > 0);
    }
}
