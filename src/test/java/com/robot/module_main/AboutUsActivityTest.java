/*
 * Robolectric test that the rows of the about screen lead where expected. The company row, and
 * both agreement rows inside the protocol screen, open CommWebActivity with the matching
 * AppConstants URL. The hotline row starts a dial intent for the hotline string. Each step clicks
 * a row and inspects the single intent the click started.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.robot.TestApp;
import com.robot.common.frame.AppConstants;
import com.robot.common.web.CommWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutUsActivityTest {

    /**
     * Returns null when the click started nothing, so an assertion that follows would fail on that
     * null.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertWeb(Intent intent, String url) {
        assertEquals(CommWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(AppConstants.EXTRA_URL));
    }

    @Test
    public void rowsOpenCompanyAgreementsAndDialTheHotline() {
        TestApp.start();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertWeb(click(about, R.id.m_ll_about_us_company), AppConstants.INTRODUCTION_URL);

        Intent protocol = click(about, R.id.m_ll_about_us_protocol);
        assertEquals(AboutUsProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        AboutUsProtocolActivity agreements = Robolectric.buildActivity(AboutUsProtocolActivity.class, protocol).setup().get();
        assertWeb(click(agreements, R.id.m_ll_about_us_protocol1), AppConstants.USER_AGREEMENT_URL);
        assertWeb(click(agreements, R.id.m_ll_about_us_protocol2), AppConstants.PRIVACY_AGREEMENT_URL);

        Intent dial = click(about, R.id.m_ll_about_us_tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is compared with the whole hotline resource string, so that string has to
        // be in URI form.
        assertEquals(about.getString(R.string.tel_hot_line), dial.getData().toString());
    }
}
