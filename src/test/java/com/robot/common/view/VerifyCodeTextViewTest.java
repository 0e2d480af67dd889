package com.robot.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.utils.crypto.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VerifyCodeTextViewTest {
    private VerifyCodeTextView view;
    private String codeId;

    @Before
    public void setUp() {
        TestApp.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new VerifyCodeTextView(activity);
        activity.setContentView(view);
        // codeId stays null until the server's answer arrives, so the tests wait on it.
        view.setOnCodeResponseListener(id -> codeId = id);
    }

    private void send(String mobile) {
        view.setPhone(mobile);
        assertTrue(view.isEnabled());
        // A valid number enables the view, and a click sends the code.
        view.performClick();
    }

    @Test
    public void sendsTheCodeCountsDownAndHandsBackTheMessageId() throws Exception {
        send("13960000001");
        TestApp.await(() -> codeId != null);
        assertEquals("60秒重新获取", view.getText().toString());
        assertFalse(view.isEnabled());
        // the id and the code sent with it sign the user in
        LoginParams params = new LoginParams();
        params.mobile = CryptoUtils.encrypt("13960000001");
        params.msgId = codeId;
        params.msgCode = CryptoUtils.encrypt(TestApp.SERVER.lastCode("13960000001"));
        assertEquals(200, RetrofitClient.getApiService().loginByCode(params).execute().body().code);
        // idleFor moves the looper's clock on by 30 s, so the countdown's label shows 30 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒重新获取", view.getText().toString());
        // With 61 s gone the countdown has ended, and the view is enabled for a new send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", view.getText().toString());
        assertTrue(view.isEnabled());

        codeId = null;
        // A second send of another kind, to a new number, must also hand back an id.
        view.setSendType(VerifyCodeTextView.SEND_TYPE_SIGN_IN);
        send("13960000002");
        TestApp.await(() -> codeId != null);
    }

    @Test
    public void aCountdownGoesOnWhenTheViewIsAttachedAgain() {
        send("13960000005");
        TestApp.await(() -> codeId != null);
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        // After it is detached and attached again the view must keep counting, ending after 61 s
        // as before.
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", view.getText().toString());
        assertTrue(view.isEnabled());
    }

    @Test
    public void aWrongPhoneIsRefusedBeforeAnyRequest() {
        // This number is refused, so the view stays disabled.
        view.setPhone("12060000003");
        assertFalse(view.isEnabled());
        view.performClick();
        TestApp.await(() -> ShadowToast.showedToast("请设置正确的手机号"));
        // The refusal is made in the app, so the server never sent a code to this number.
        assertNull(TestApp.SERVER.lastCode("12060000003"));
    }

    @Test
    public void aFailedRequestStopsTheCountdown() {
        // The base is moved to a path under gone/, and the test expects the send to fail there.
        RetrofitClient.getInstance().changeHost(TestApp.SERVER.baseUrl() + "gone/");
        try {
            send("13960000004");
            TestApp.await(() -> ShadowToast.showedToast("验证码发送失败，请重试"));
        } finally {
            // The host is set back even if the wait times out.
            RetrofitClient.getInstance().changeHost(TestApp.SERVER.baseUrl());
        }
        assertEquals("重新获取", view.getText().toString());
        assertTrue(view.isEnabled());
        // After the failure the countdown is stopped, the view can be clicked again and no id was
        // handed back.
        assertNull(codeId);
    }
}
