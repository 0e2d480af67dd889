/*
 * Signs a user in with a phone number and an SMS code. The phone is prefilled from the router
 * extra or from the last stored User; VerifyCodeTextView requests the code and hands back a msgId.
 * The login button is enabled only once a msgId, a code and a valid number are all present.
 * Submitting encrypts the phone and code, and on success stores a logged-in User, posts a login
 * event, and either returns the loginAction to the caller or opens the main screen. The back key
 * and the title bar's left button both leave through openMainAndFinish.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.User;
import com.robot.common.entity.User_;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.ObjectBoxStore;
import com.robot.common.manager.AppManager;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.home.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 描述:登录界面
 */
@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity {

    /**
     * Filled by ARouter from the "param" extra; when empty, initData falls back to the stored
     * user's mobile.
     */
    @Autowired(name = "param")
    public String prefilledPhone;

    /**
     * When set, a successful login returns it to the caller as a result instead of opening the
     * main screen.
     */
    @Autowired(name = "loginAction")
    public LoginAction loginAction;

    private VerifyCodeTextView verifyCodeView;
    private EditText phoneInput;
    private Button loginButton;
    private EditText codeInput;
    private TextView protocolText;
    /**
     * Id of the sent code, null until VerifyCodeTextView reports one. Login stays disabled without
     * it, and it is sent with the request.
     */
    private String msgId;
    /**
     * Reused by every attempt; submitLogin overwrites mobile, msgCode, msgId and bindId each time.
     */
    private LoginParams loginParams = new LoginParams();

    @Override
    protected void initData() {
        // Must run before prefilledPhone is read below, since injection fills that field.
        ARouter.getInstance().inject(this);
        titleBar.setOnLeftClickListener(() -> openMainAndFinish());

        // The left button is hidden, so leaving normally goes through onBackPressed, which takes
        // the same path.
        titleBar.setLeftVisible(false);
        titleBar.setBackBehavior(BehaviorParam.Type.Login, BehaviorParam.ChildType.Login_back_click);
        phoneInput = findViewById(R.id.m_et_login_phone);
        verifyCodeView = findViewById(R.id.m_tv_get_verify_code);
        codeInput = findViewById(R.id.m_et_login_code);
        loginButton = findViewById(R.id.m_btn_login);
        protocolText = findViewById(R.id.m_tv_login_protocol);
        if (TextUtils.isEmpty(prefilledPhone)) {
            // 没有传入手机号，检查数据库是否有
            User user = ObjectBoxStore.getBoxStore().boxFor(User.class).query().orderDesc(User_.__ID_PROPERTY).build().findFirst();
            if (user != null) {
                prefilledPhone = user.getMobile();
            }
        }
        phoneInput.setText(prefilledPhone);
        // Puts the cursor after the prefilled number.
        phoneInput.setSelection(phoneInput.length());
        // The code view needs the number to request a code; the phone watcher keeps it in sync
        // with later edits.
        verifyCodeView.setPhone(prefilledPhone);
        // Starts disabled because no msgId exists yet.
        loginButton.setEnabled(false);
        //登录按钮
        loginButton.setOnClickListener(v -> submitLogin());
        //获取验证码
        verifyCodeView.setOnCodeResponseListener(msgId -> {
            this.msgId = msgId;
            updateLoginButton();
        });

        // After the code view is tapped, focus moves to the code field and the soft keyboard is
        // shown for it.
        verifyCodeView.setOnViewClickListener(() -> {
            phoneInput.clearFocus();
            codeInput.requestFocus();
            codeInput.setCursorVisible(true);
            InputMethodManager inputMethodManager = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) inputMethodManager.showSoftInput(codeInput, 0);
        });
        //手机号输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the number updates the code view and re-checks the button.
                verifyCodeView.setPhone(s.toString());
                updateLoginButton();
            }
        });
        //输入验证码监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        protocolText.setText("未注册手机号登录将自动注册，且代表您已阅读并同意平台【用户使用协议】和【隐私政策】");

        // LinkBuilder finds each link text inside protocolText and makes it clickable. Each click
        // opens the matching agreement page in CommWebActivity and records a tracking event.
        List<Link> links = new ArrayList<>();
        Link userProtocolLink = new Link("用户使用协议")
                .setTextColor(getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener((Link.OnClickListener) text -> {
                    CommWebActivity.start(LoginActivity.this, new String[]{"https://terms.example/xieyi/hy2.html"});
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Login, BehaviorParam.ChildType.UserProtocol_click);
                });
        Link privacyLink = new Link("隐私政策")
                .setTextColor(getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener((Link.OnClickListener) text -> {
                    CommWebActivity.start(LoginActivity.this, new String[]{"https://terms.example/xieyi/hy1.html"});
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Login, BehaviorParam.ChildType.PrivacyProtocol_click);
                });
        links.add(userProtocolLink);
        links.add(privacyLink);
        LinkBuilder.on(protocolText).addLinks(links).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_login;
    }

    @Override
    protected String getTitleText() {
        return "注册/登录";
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButton() {
        // Any missing part disables the button: no code id yet, an empty code, or a number
        // rejected by FileProviderUtils.isMobile.
        if (TextUtils.isEmpty(msgId) || codeInput.getText().length() <= 0 || !FileProviderUtils.isMobile(phoneInput.getText().toString())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * 提交登录请求
     */
    private void submitLogin() {
        BehaviorTracker.getInstance().track(BehaviorParam.Type.Login, BehaviorParam.ChildType.Login_click);
        showLoading();
        // Phone and code both pass through CryptoUtils.encrypt before sending; msgId is sent as
        // received.
        loginParams.mobile = CryptoUtils.encrypt(phoneInput.getText().toString());
        loginParams.msgCode = CryptoUtils.encrypt(codeInput.getText().toString());
        loginParams.msgId = msgId;
        loginParams.bindId = "";
        // Disabled so the same request can't be submitted twice; both callback paths enable it
        // again.
        loginButton.setEnabled(false);
        Call<BaseResponse<LoginResp>> call = RetrofitClient.getApiService().loginByCode(loginParams);
        call.enqueue(new HttpCallback<BaseResponse<LoginResp>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<LoginResp> response) {
                // The client reset runs before the User with the new access_token and pub_key is
                // saved.
                RetrofitClient.getInstance().reset();
                LoginResp resp = response.data;
                User user = new User();
                user.mobile = resp.mobile;
                // loginTime holds the current time in milliseconds and is stored alongside the
                // server's expires_in.
                user.loginStatus = User.LOGIN_STATUS_LOGIN;
                user.loginTime = System.currentTimeMillis();
                user.expires_in = resp.expires_in;
                user.access_token = resp.access_token;
                user.pub_key = resp.pub_key;
                BaseApp.getInstance().saveUser(user);
                EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_LOGIN_SUCCESS));

                // With a loginAction the result goes back to the caller through setResult;
                // otherwise openMainAndFinish decides whether the main screen must be opened.
                if (loginAction != null) {
                    Intent intent = new Intent();
                    intent.putExtra(AppConstants.EXTRA_LOGIN_ACTION, loginAction);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    openMainAndFinish();
                }

                // These still run after finish(), which does not end the activity at once.
                showToast(R.string.login_success);
                loginButton.setEnabled(true);
                hideLoading();
            }

            @Override
            public void onFinished(boolean isEmpty) {
                loginButton.setEnabled(true);
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through openMainAndFinish.
        openMainAndFinish();
    }

    private void openMainAndFinish() {
        // The main screen is opened only when AppManager holds no MainActivity, so a second one is
        // not started.
        if (!AppManager.getInstance().hasActivity(MainActivity.class)) {
            LoginManager.open(LoginManager.PATH_MAIN);
        }
        finish();
    }
}
