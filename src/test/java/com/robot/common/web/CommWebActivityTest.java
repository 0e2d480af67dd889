package com.robot.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robot.TestApp;
import com.robot.common.R;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.AppConstants;
import com.robot.huiyou.App;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommWebActivityTest {
    private static final String URL = "https://agreement.example/privacy_policy.html";

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheUrlAndTheBridgeAnswersForTheSignedInUser() {
        App app = TestApp.start();
        TestApp.signIn("13800000002");
        Activity host = host();
        CommWebActivity.start(host, URL, "from-test");
        CommWebActivity page = Robolectric.buildActivity(CommWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(page.getWebView().getSettings().getJavaScriptEnabled());

        WebJsBridge bridge = (WebJsBridge) web.getJavascriptInterface("huihe");
        assertTrue(bridge.isLogin());
        assertEquals("13800000002", bridge.getPhone());
        String token = app.getCurrentUser().access_token;
        assertNotNull(token);
        JsonObject user = JsonParser.parseString(bridge.getUser()).getAsJsonObject();
        assertEquals(token, user.get("access_token").getAsString());
        JsonObject params = JsonParser.parseString(bridge.getCommonParams()).getAsJsonObject();
        assertEquals(token, params.get("Authorization").getAsString());
        byte[] icon = Base64.decode(bridge.getAppIcon(), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        bridge.toast("你好");
        TestApp.await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyUrlOnlyToasts() {
        App app = TestApp.start();
        Activity host = host();
        CommWebActivity.start(host, "", "param");
        TestApp.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.toast_loading_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aLoginOnlyPageWhileSignedOutGoesToLoginFirst() {
        App app = TestApp.start();
        app.getCurrentUser();
        app.clearUserSession();
        Activity host = host();
        CommWebActivity.start(host, true, URL);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no screen opened", login);
        assertEquals("com.robot.module_main.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(LoginAction.ACTION_TO_WEB, login.requestCode);
        LoginAction action = login.intent.getParcelableExtra(AppConstants.EXTRA_LOGIN_ACTION);
        assertEquals(URL, action.getParam(0));
    }

    @Test
    public void aPageThatAsksForLoginStaysOpenSignedInAfterIt() {
        App app = TestApp.start();
        app.getCurrentUser();
        app.clearUserSession();
        Activity host = host();
        CommWebActivity.start(host, URL, "from-test");
        CommWebActivity page = Robolectric.buildActivity(CommWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebJsBridge bridge = (WebJsBridge) shadowOf(page.getWebView()).getJavascriptInterface("huihe");
        assertFalse(bridge.isLogin(URL));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginAction.ACTION_TO_WEB, asked.requestCode);
        Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        LoginActivityTest.logIn(login, "13970010031");
        shadowOf(page).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertFalse(page.isFinishing());
        assertTrue(bridge.isLogin());
    }
}
