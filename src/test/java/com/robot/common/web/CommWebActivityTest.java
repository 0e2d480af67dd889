/*
 * Robolectric tests for the web screens: CommWebActivity.start and the intents it sends, the
 * JavaScript bridge registered as huihe, the alert and file-chooser callbacks, and the detours to
 * login for signed-out users. Most tests build the activity from the intent start() sent, then
 * call the web view client or chrome client hooks by hand, because no real page runs in the shadow
 * web view. The bridge checks show user data returned while a page under TestApp.SERVER's base URL
 * is current, and blanked once a page on another host starts.
 */
package com.robot.common.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robot.TestApp;
import com.robot.common.R;
import com.robot.common.annotation.NeedTitle;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommWebActivityTest {
    /**
     * A page on a host other than TestApp.SERVER's, used as the foreign page and as a plain URL to
     * open.
     */
    private static final String URL = "https://agreement.example/privacy_policy.html";

    /**
     * Returns a set-up plain Activity to call start() from, so shadowOf(host) records the intent
     * it sends.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheUrlAndTheBridgeAnswersForTheSignedInUserOnTheServersPagesOnly() {
        App app = TestApp.start();
        TestApp.signIn("13800000002");
        Activity host = host();
        String own = TestApp.SERVER.baseUrl() + "h5/card.html";
        // The page lies under TestApp.SERVER's base URL, which is where the bridge below hands out
        // user data.
        CommWebActivity.start(host, own, "from-test");
        CommWebActivity page = Robolectric.buildActivity(CommWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(own, web.getLastLoadedUrl());
        assertTrue(page.getWebView().getSettings().getJavaScriptEnabled());
        // as the web view reports the page it starts
        page.getWebViewClient().onPageStarted(page.getWebView(), own, null);

        // The bridge is read from the shadow's registry of JavaScript interfaces under the name a
        // page would call.
        WebJsBridge bridge = (WebJsBridge) web.getJavascriptInterface("huihe");
        assertTrue(bridge.isLogin());
        assertEquals("13800000002", bridge.getPhone());
        String token = app.getCurrentUser().access_token;
        assertNotNull(token);
        JsonObject user = JsonParser.parseString(bridge.getUser()).getAsJsonObject();
        assertEquals(token, user.get("access_token").getAsString());
        JsonObject params = JsonParser.parseString(bridge.getCommonParams()).getAsJsonObject();
        assertEquals(token, params.get("Authorization").getAsString());
        // getAppIcon returns Base64 text; decoding it into a non-null bitmap shows it holds real
        // image bytes.
        byte[] icon = Base64.decode(bridge.getAppIcon(), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        bridge.toast("你好");
        // The toast may be posted later, so the test polls the latest toast text.
        TestApp.await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));

        // a link to a page of another site: no user data for it
        page.getWebViewClient().onPageStarted(page.getWebView(), URL, null);
        // After the foreign page starts, isLogin still reports the session, but each call that
        // carries user data returns an empty string.
        assertTrue(bridge.isLogin());
        assertEquals("", bridge.getUser());
        assertEquals("", bridge.getPhone());
        assertEquals("", bridge.getCommonParams());
    }

    /** A web page whose layout has no title bar. */
    @NeedTitle(isNeedTitle = false)
    public static class UntitledPage extends BaseWebActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_common_web;
        }
    }

    @Test
    public void aPageWithoutTitleBarFinishesLoading() {
        // TestApp.start returns the app, which serves as the context for the intent; the URL goes
        // under the plain key url.
        Intent intent = new Intent(TestApp.start(), UntitledPage.class).putExtra("url", URL);
        UntitledPage page = Robolectric.buildActivity(UntitledPage.class, intent).setup().get();
        // Finishing the load by hand must leave the web view shown even though the layout has no
        // title bar.
        page.getWebViewClient().onPageFinished(page.getWebView(), URL);
        assertTrue(page.getWebView().isShown());
    }

    @Test
    public void thePagesAlertAndFileInputAreAnsweredWhenDismissedOrWithoutCamera() {
        App app = TestApp.start();
        Intent intent = new Intent(app, CommWebActivity.class).putExtra("url", URL);
        CommWebActivity page = Robolectric.buildActivity(CommWebActivity.class, intent).setup().get();
        // A JsResult with a null receiver is enough here, because its shadow records whether it
        // was confirmed or cancelled.
        JsResult result = new JsResult(null);
        page.getChromeClient().onJsAlert(page.getWebView(), URL, "提示", result);
        // The alert's dialog is cancelled rather than confirmed, and idling the looper runs the
        // cancel handling before the check.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertTrue("alert left unanswered", shadowOf(result).wasCancelled());

        // Parameters for a single image pick with capture turned off.
        WebChromeClient.FileChooserParams photo = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // first without the camera permission, then with it but no camera app
        for (int i = 0; i < 2; i++) {
            List<Uri[]> got = new ArrayList<>();
            // got::add serves as the ValueCallback, so each answer the chooser gives is appended
            // and counted.
            page.getChromeClient().onShowFileChooser(page.getWebView(), got::add, photo);
            // Item 0 of the chooser's list is picked; in both rounds the callback must get exactly
            // one answer, and that answer must be null.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertEquals("file input left unanswered", 1, got.size());
            assertNull(got.get(0));
            // Granting CAMERA after the first round sends the second round down the path where the
            // permission is held.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    @Test
    public void anEmptyUrlOnlyToasts() {
        App app = TestApp.start();
        Activity host = host();
        // With an empty URL, the test expects the load-failure toast and no started screen.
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
        // The boolean overload marks the page as needing login, so with no session start opens
        // LoginActivity for a result instead of the page.
        CommWebActivity.start(host, true, URL);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("no screen opened", login);
        assertEquals("com.robot.module_main.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(LoginAction.ACTION_TO_WEB, login.requestCode);
        // The login action carries the requested URL as param 0.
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
        // isLogin with a URL returns false for a signed-out user and also starts login for a
        // result, which the next line picks up.
        assertFalse(bridge.isLogin(URL));
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginAction.ACTION_TO_WEB, asked.requestCode);
        Activity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        LoginActivityTest.logIn(login, "13970010031");
        // Hands the login screen's result code and intent back to the page under the original
        // request, as the framework would.
        shadowOf(page).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The page must not finish on that result, and the same bridge must now see a session.
        assertFalse(page.isFinishing());
        assertTrue(bridge.isLogin());
    }
}
