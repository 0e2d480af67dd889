/*
 * Exercises the verification-code login screen against the test server. It also provides helpers
 * (fresh, sendCode, logIn) that other tests use to sign in the way a user would. The tests cover
 * when the login button turns on, a refused wrong code, and a right code that returns the waiting
 * LoginAction as the result. They also cover login started from MainActivity's mine tab, and where
 * back or login ends when no action waits. Before each test, setUp makes a fresh app whose
 * HOME_AD_LAST_TIME preference holds the current time.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.PrefUtils;
import com.robot.huiyou.App;
import com.robot.module_main.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityTest {
    /**
     * Kept so that tests can read activities started on the application through shadowOf(app).
     */
    private App app;

    @Before
    public void setUp() {
        app = fresh();
    }

    /** The app started, with the home ad counted as shown today (a test that wants it resets this). */
    public static App fresh() {
        App app = TestApp.start();
        PrefUtils.putLong(app, "HOME_AD_LAST_TIME", System.currentTimeMillis());
        return app;
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Types the phone and has the server send a code; the code is returned, not typed. */
    static String sendCode(Activity page, String mobile) {
        type(page, R.id.m_et_login_phone, mobile);
        // Resetting first makes sure the awaited toast comes from this click and not from an
        // earlier one.
        ShadowToast.reset();
        page.findViewById(R.id.m_tv_get_verify_code).performClick();
        TestApp.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's record for this mobile, so no test depends on a fixed
        // code.
        return TestApp.SERVER.lastCode(mobile);
    }

    /** Logs in on a login screen as the user would; the screen then closes. */
    public static void logIn(Activity page, String mobile) {
        type(page, R.id.m_et_login_code, sendCode(page, mobile));
        page.findViewById(R.id.m_btn_login).performClick();
        // logIn ends when isFinishing turns true, meaning the screen closed after the login
        // succeeded.
        TestApp.await(page::isFinishing);
    }

    @Test
    public void loginButtonStaysOffUntilPhoneCodeAndCodeId() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button login = page.findViewById(R.id.m_btn_login);
        type(page, R.id.m_et_login_phone, "13970010001");
        type(page, R.id.m_et_login_code, "123456");
        // A phone and a code are not enough while no code request has been made, so the button
        // stays off.
        assertFalse(login.isEnabled());
        type(page, R.id.m_et_login_code, "");
        sendCode(page, "13970010001");
        // After the request the code field is still empty, so the button stays off.
        assertFalse(login.isEnabled());
        type(page, R.id.m_et_login_code, "123456");
        assertTrue(login.isEnabled());
        // Cutting the phone to seven digits turns the button off again, so the button follows
        // every field change and not only the first one.
        type(page, R.id.m_et_login_phone, "1397001");
        assertFalse(login.isEnabled());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = sendCode(page, "13970010002");
        // Picks whichever of two fixed codes differs from the real one, so the entered code is
        // wrong on every run.
        type(page, R.id.m_et_login_code, code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.m_btn_login).performClick();
        TestApp.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseApp.getInstance().isLoggedIn());
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.m_btn_login).isEnabled());
    }

    @Test
    public void rightCodeSignsInAndHandsTheWaitingActionBack() {
        // The test treats this LoginAction as opaque and only checks that the same action and
        // param come back in the result intent.
        Intent intent = new Intent().putExtra("loginAction", new LoginAction(2, "1011"));
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        logIn(page, "13970010003");
        assertTrue(BaseApp.getInstance().isLoggedIn());
        assertEquals("13970010003", BaseApp.getInstance().getCurrentUser().getMobile());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LoginAction back = shadowOf(page).getResultIntent().getParcelableExtra("loginAction");
        assertEquals(2, back.getAction());
        assertEquals("1011", back.getParam(0));
    }

    @Test
    public void fromTheMineTabTheSignedInUserIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.main_navigation_bar)).getChildAt(3).performClick();
        TestApp.await(() -> main.findViewById(R.id.m_tv_mine_user_id) != null);
        TextView user = main.findViewById(R.id.m_tv_mine_user_id);
        assertEquals("Hi,您还未登录>", user.getText().toString());
        user.performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        // The login screen is built from the very intent MainActivity started, so any extras set
        // there take part.
        logIn(Robolectric.buildActivity(LoginActivity.class, asked).setup().get(), "13970010004");
        // The mobile is shown masked, keeping the first three and last four digits: 13970010004
        // becomes 139****0004.
        TestApp.await(() -> user.getText().toString().equals("Hi.139****0004"));
        // MainActivity is open already, so login only closes
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Drains every activity started on the application and fails if any of them targets
            // MainActivity.
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void backOrLoginWithoutAWaitingActionEndsOnTheMainScreen() {
        // The param extra fills in the phone field.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("param", "13800000003")).setup().get();
        assertEquals("13800000003", ((EditText) page.findViewById(R.id.m_et_login_phone)).getText().toString());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // With no loginAction, back both closes the screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, "13970010005");
        // A successful login with no waiting action also ends by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
