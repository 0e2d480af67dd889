package com.robot.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.robot.TestApp;
import com.robot.common.entity.DictMapping;
import com.robot.common.entity.User;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.net.respEntity.VerifyCodeResp;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.huiyou.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApiTest {
    private App app;

    @Before
    public void setUp() {
        app = TestApp.start();
    }

    /** Runs the call through HttpCallback; state records which branch answered. */
    private <T extends BaseResponse> T call(retrofit2.Call<T> call, AtomicReference<T> data, AtomicReference<String> state) {
        // Exactly one of data or empty is recorded; finished is recorded only when neither branch
        // ran first, so state tells which path the answer took.
        call.enqueue(new HttpCallback<T>() {
            @Override
            public void onDataReceived(@NonNull T response) {
                data.set(response);
                state.set("data");
            }

            @Override
            public void onEmpty() {
                state.set("empty");
            }

            @Override
            public void onFinished(boolean isEmpty) {
                if (state.get() == null) state.set("finished");
            }
        });
        // Blocks while running the main looper, where Retrofit delivers the answer, and fails with
        // "timed out" after 30 s. The result is null unless onDataReceived ran.
        TestApp.await(() -> state.get() != null);
        return data.get();
    }

    private LoginParams loginParams(String mobile, String code) {
        AtomicReference<BaseResponse<VerifyCodeResp>> sent = new AtomicReference<>();
        // The code must be sent first, because the login needs the message id the server returns
        // with it.
        call(RetrofitClient.getApiService().sendLoginCode(CryptoUtils.encrypt(mobile)), sent, new AtomicReference<>());
        LoginParams params = new LoginParams();
        params.mobile = CryptoUtils.encrypt(mobile);
        params.msgId = sent.get().data.id;
        // A null code means the code the server last sent to this number; any other value is sent
        // as given, so "000000" tests a wrong code.
        params.msgCode = CryptoUtils.encrypt(code == null ? TestApp.SERVER.lastCode(mobile) : code);
        return params;
    }

    @Test
    public void loginWithTheSentCodeAndTheTokenReachesUserInfo() {
        AtomicReference<BaseResponse<LoginResp>> login = new AtomicReference<>();
        call(RetrofitClient.getApiService().loginByCode(loginParams("13900000011", null)), login, new AtomicReference<>());
        User user = new User();
        user.mobile = login.get().data.mobile;
        user.access_token = login.get().data.access_token;
        user.loginStatus = User.LOGIN_STATUS_LOGIN;
        app.saveUser(user);
        // Reset so the rebuilt client sends the saved user's token, as TestApp.save does after
        // signing in.
        RetrofitClient.getInstance().reset();

        AtomicReference<BaseResponse<User>> info = new AtomicReference<>();
        call(RetrofitClient.getApiService().getUserInfo(), info, new AtomicReference<>());
        assertEquals("13900000011", info.get().data.getMobile());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() {
        AtomicReference<String> state = new AtomicReference<>();
        // A refused login returns no data and leaves only the finished branch; the server's
        // message is expected as a toast.
        assertNull(call(RetrofitClient.getApiService().loginByCode(loginParams("13900000012", "000000")), new AtomicReference<>(), state));
        assertEquals("finished", state.get());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void unauthorizedAnswerLogsTheAppOut() {
        User user = new User();
        user.mobile = CryptoUtils.encrypt("13900000013");
        user.access_token = "no-such-token";
        user.loginStatus = User.LOGIN_STATUS_LOGIN;
        // The token is not known to the server, so the app counts as logged in only until the
        // first answer.
        app.saveUser(user);
        RetrofitClient.getInstance().reset();
        assertTrue(app.isLoggedIn());

        call(RetrofitClient.getApiService().getUserInfo(), new AtomicReference<>(), new AtomicReference<>());
        // The unauthorized answer to getUserInfo ends the session, but the current user is kept
        // with its token cleared.
        assertFalse(app.isLoggedIn());
        assertNull(app.getCurrentUser().access_token);
    }

    @Test
    public void successWithoutDataIsEmpty() {
        AtomicReference<String> state = new AtomicReference<>();
        // An unknown dictionary name is expected to give a success with no data, which
        // HttpCallback routes to onEmpty.
        call(RetrofitClient.getApiService().getDictMapping("NO_SUCH_NAME"), new AtomicReference<BaseResponse<DictMapping>>(), state);
        assertEquals("empty", state.get());
    }
}
