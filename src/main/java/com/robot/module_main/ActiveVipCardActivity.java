/*
 * Shows a VIP card passed in by start() and activates it with a phone number and an SMS code.
 * initView reads the card from the intent, fills the card views and chooses the phone source: the
 * logged-in user's number, locked, or one the user types. The verification code view keeps the raw
 * phone and reports the message id of the code it requests. activateCard validates the input,
 * sends the card, the encrypted phone, the message id and the code, and on success may store a
 * login from the returned token before posting events and closing.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.AccessToken;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.CheckCardNoResp;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ActiveVipCardActivity extends BaseActivity {

    private TextView cardNoView;
    private TextView cardCodeView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private VerifyCodeTextView verifyCodeView;
    private TextView activeButton;
    private TextView cardTypeView;
    private TextView leftDayView;

    private TextView cardPriceView;
    /**
     * Card data handed in through start(); initView closes the page when it is missing, so
     * activateCard can rely on it being set.
     */
    private CheckCardNoResp checkCardResp;

    /**
     * Message id reported by the verification code view when a code is requested; it is sent with
     * the activation and stays null until such a response arrives.
     */
    private String msgId;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_active_vip_card;
    }

    @Override
    protected String getTitleText() {
        return "激活卡片";
    }

    /**
     * Uses the same extra key that initView reads back with getParcelableExtra, so the card object
     * travels as a Parcelable.
     */
    public static void start(@NonNull Context context, @NonNull CheckCardNoResp checkCardNoResp) {
        Intent intent = new Intent(context, ActiveVipCardActivity.class);
        intent.putExtra("checkCardNoResp", checkCardNoResp);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        checkCardResp = getIntent().getParcelableExtra("checkCardNoResp");
        // Without card data there is nothing to show or activate, so the page closes before any
        // view is looked up.
        if (checkCardResp == null) {
            finish();
            return;
        }

        cardNoView = findViewById(R.id.m_tv_active_card_no);
        cardCodeView = findViewById(R.id.m_tv_active_card_code);
        phoneEdit = findViewById(R.id.m_et_active_vip_phone);
        codeEdit = findViewById(R.id.m_et_active_vip_code);
        verifyCodeView = findViewById(R.id.m_tv_active_vip_code);
        activeButton = findViewById(R.id.m_btn_active_vip);
        cardTypeView = findViewById(R.id.m_tv_active_card_type);
        leftDayView = findViewById(R.id.m_tv_active_card_left_day);

        cardNoView.setText(checkCardResp.cardNo);
        cardCodeView.setText(checkCardResp.cdkNo);
        cardTypeView.setText(checkCardResp.serviceTypeDesc);
        leftDayView.setText("剩余" + checkCardResp.plusDay + "天");

        activeButton.setOnClickListener(view -> activateCard());
        // A logged-in user cannot edit the phone: the field shows the formatted number for
        // display, while the verification view gets the raw mobile that is later sent.
        if (BaseApp.getInstance().isLoggedIn()) {
            phoneEdit.setEnabled(false);
            User user = BaseApp.getInstance().getCurrentUser();
            phoneEdit.setText(user.getPhoneByFormat());
            verifyCodeView.setPhone(user.getMobile());
        } else {
            phoneEdit.setEnabled(true);
        }

        // The watcher is added after the logged-in setText, so the formatted display text never
        // overwrites the raw mobile in the verification view; from then on every edit is copied
        // there.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyCodeView.setPhone(s.toString());
            }
        });

        verifyCodeView.setOnCodeResponseListener(msgId -> ActiveVipCardActivity.this.msgId = msgId);
        // Tapping the code view moves focus to the code field and opens the soft keyboard for it.
        verifyCodeView.setOnViewClickListener(() -> {
            codeEdit.requestFocus();
            codeEdit.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager) codeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, 0);
            }
        });
    }

    private void activateCard() {
        // The phone is read from the verification view, not from the edit field, because that view
        // holds the unformatted number in both the logged-in and the typed case.
        String phone = verifyCodeView.getPhone();
        String code = codeEdit.getText().toString();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast("请输入手机号，验证码");
            return;
        }

        // The phone must pass isMobile and the code needs at least 4 characters; a 3-character
        // code gets this toast and no request is sent.
        if (!FileProviderUtils.isMobile(phone) || codeEdit.length() < 4) {
            showToast("手机号或验证码错误，请重新输入");
            return;
        }

        ActiveVipParams params = new ActiveVipParams();
        params.cardNo = checkCardResp.cardNo;
        params.cdkNo = checkCardResp.cdkNo;
        // Only the mobile is encrypted; the card number, cdk number, message id and code are sent
        // as they are.
        params.mobile = CryptoUtils.encrypt(phone);
        params.msgId = msgId;
        params.msgCode = code;

        Call<BaseResponse<VipInfo>> call = RetrofitClient.getApiService().activateVip(params);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<VipInfo>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<VipInfo> resp) {
                // When success is false nothing happens here, so the page stays open and only
                // onFinished runs.
                if (resp.success) {
                    hideLoading();
                    showToast("卡片激活成功");
                    AccessToken token = resp.data.token;
                    // activation may also log the user in
                    if (token != null && !TextUtils.isEmpty(token.access_token)) {
                        User user = new User();
                        user.mobile = token.mobile;
                        user.loginStatus = User.LOGIN_STATUS_LOGIN;
                        user.loginTime = System.currentTimeMillis();
                        user.expires_in = token.expires_in;
                        user.access_token = token.access_token;
                        user.pub_key = token.pub_key;
                        BaseApp.getInstance().saveUser(user);
                        // The client is reset only after the new user is saved, and before the
                        // login event is posted.
                        RetrofitClient.getInstance().reset();

                        EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_LOGIN_SUCCESS));
                    }
                    // The VIP event is posted whether or not a login happened, then the page
                    // closes.
                    EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_HOME_VIP));
                    finish();
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // hideLoading is repeated here, so the loading state is also cleared on responses
                // where onDataReceived did not clear it.
                hideLoading();
            }
        });
    }
}
