/*
 * Tests the app's start and its user session. The first test checks that TestApp's start yields
 * the instance BaseApp hands out and that the load states were set up. The second saves a user,
 * drops it from memory so that it must come back from the store, and then logs out.
 */
package com.robot.common.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.robot.TestApp;
import com.robot.common.entity.User;
import com.robot.common.view.state.TimeoutCallback;
import com.robot.huiyou.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseAppTest {

    @Test
    public void startsAsAndroidStartsIt() {
        App app = TestApp.start();
        assertSame(app, BaseApp.getInstance());
        // the main process set up the app's load states
        LoadService service = LoadSir.getDefault().register(new FrameLayout(app), v -> { });
        // Nothing is asserted here: the test passes only if showing the timeout state does not
        // throw.
        service.showCallback(TimeoutCallback.class);
    }

    @Test
    public void savedUserComesBackFromTheStoreAndLogoutEndsTheSession() {
        BaseApp app = TestApp.start();
        User user = new User();
        user.mobile = "13800000000";
        user.loginStatus = User.LOGIN_STATUS_LOGIN;
        user.access_token = "token-1";
        app.saveUser(user);
        // Clearing the user in memory makes getCurrentUser read the saved user back from the
        // store.
        app.setUser(null);
        User loaded = app.getCurrentUser();
        assertEquals("13800000000", loaded.mobile);
        assertEquals("token-1", loaded.access_token);
        assertTrue(app.isLoggedIn());

        app.logout();
        assertFalse(app.isLoggedIn());
        // After logout a user is still returned, with its token cleared.
        assertNull(app.getCurrentUser().access_token);
    }
}
