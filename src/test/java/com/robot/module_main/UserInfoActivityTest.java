/*
 * Checks that UserInfoActivity shows a signed-in VIP's masked phone and end date, and that logout
 * happens only after the confirm button. The user is edited and saved before the activity is
 * built, so the page reads those values. userInfo calls the server directly with the saved token,
 * which shows whether the server still accepts the session apart from any app state.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.R;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.huiyou.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserInfoActivityTest {

    /**
     * A new OkHttpClient is made per call, the token goes out unchanged as the Authorization
     * header, and the raw JSON body comes back as a string.
     */
    private static String userInfo(String token) throws IOException {
        Request request = new Request.Builder().url(TestApp.SERVER.baseUrl() + "users/info").header("Authorization", token).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /**
     * Clicks logout and returns the newest dialog, which the test treats as the confirmation.
     */
    private static Dialog askToLogOut(UserInfoActivity page) {
        page.findViewById(com.robot.module_main.R.id.m_btn_user_logout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheUserAndLogsOutOnlyAfterConfirm() throws IOException {
        App app = TestApp.start();
        TestApp.signIn("13900000701");
        User user = app.getCurrentUser();
        user.level = User.LEVEL_VIP;
        user.startDate = "2024-01-01";
        user.endDate = "2030-12-31";
        // Saved before the page is built, so its first render shows the VIP dates.
        app.saveUser(user);
        String token = user.access_token;
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Keeps the first three and last four digits: 13900000701 becomes 139****0701.
        assertEquals("139****0701", ((TextView) page.findViewById(com.robot.module_main.R.id.m_tv_user_mobile)).getText().toString());
        assertTrue(((TextView) page.findViewById(com.robot.module_main.R.id.m_tv_user_date)).getText().toString().contains("2030-12-31"));

        askToLogOut(page).findViewById(R.id.tv_dialog_cancel).performClick();
        TestApp.await(() -> true);
        assertTrue(BaseApp.getInstance().isLoggedIn());
        // After cancel, the token still gets code 200, so the server session is untouched.
        assertTrue(userInfo(token).contains("\"code\":200"));

        askToLogOut(page).findViewById(R.id.tv_dialog_ok).performClick();
        TestApp.await(() -> !BaseApp.getInstance().isLoggedIn());
        assertTrue(page.isFinishing());
        // After confirm, the same token gets 401, so logout also ended the session on the server
        // and not only locally.
        assertTrue(userInfo(token).contains("\"code\":401"));
    }
}
