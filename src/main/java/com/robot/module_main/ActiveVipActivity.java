/*
 * Activation form for a membership card passed in as the vipInfo extra. The user enters a name, an
 * ID number and an SMS code sent to the signed-in user's phone, and submitActivation sends these
 * with the card number. The submit button is enabled only while all three fields are non-empty and
 * a msgId has come back from the code request. On success, it posts ACTION_ACTIVE_SUCCESS on
 * EventBus, closes any PaySuccessActivity and finishes. start sends signed-out callers to login
 * instead of opening the screen.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.AppManager;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ActiveVipActivity extends BaseActivity {

    private TextView tvVipId, tvVipTerm, tvPhone;
    private EditText etName, etIdentity, etCode;
    private VerifyCodeTextView verifyCodeView;
    private TextView btnActive;

    /**
     * Id of the SMS code request, set by verifyCodeView's response listener. It stays null until a
     * code has been requested, which keeps the button disabled.
     */
    private String msgId;
    /**
     * Created once and reused, so each submission overwrites all six fields.
     */
    private ActiveVipParams activeParams;
    private VipInfo vipInfo;
    private User user;


    /**
     * Name, ID number and mobile go through CryptoUtils.encrypt, while the card number, msgId and
     * SMS code are sent as entered. hideLoading is called in both callbacks. The Call is kept in
     * pendingCalls, inherited from BaseActivity.
     */
    private void submitActivation() {
        if (activeParams == null) {
            activeParams = new ActiveVipParams();
        }
        activeParams.cardNo = vipInfo.cardNo;
        activeParams.idCardNo = CryptoUtils.encrypt(etIdentity.getText().toString());
        activeParams.mobile = CryptoUtils.encrypt(user.getMobile());
        activeParams.msgId = msgId;
        activeParams.name = CryptoUtils.encrypt(etName.getText().toString());
        activeParams.msgCode = etCode.getText().toString();

        showLoading();
        Call<BaseResponse<VipInfo>> call = RetrofitClient.getApiService().activateCard(activeParams);
        call.enqueue(new HttpCallback<BaseResponse<VipInfo>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<VipInfo> response) {
                hideLoading();
                showToast("");
                // Subscribers learn of the activation through this event. PaySuccessActivity is
                // then closed along with this screen, so back does not return to it.
                EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_ACTIVE_SUCCESS));
                AppManager.getInstance().finishActivity(PaySuccessActivity.class);
                finish();
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                hideLoading();
            }
        });
        pendingCalls.add(call);
    }

    /**
     * Called after every edit and after each code response. Example: name, ID and code typed but
     * no code requested yet, so msgId is null, leaves the button disabled.
     */
    private void updateButtonState() {
        if (etName.getText().length() > 0 && etCode.getText().length() > 0 && etIdentity.getText().length() > 0 && !TextUtils.isEmpty(msgId)) {
            btnActive.setEnabled(true);
        } else {
            btnActive.setEnabled(false);
        }
    }

    @Override
    protected void initView() {
        // Without card data nothing can be shown or submitted, so the screen closes, and the
        // return skips all view setup.
        vipInfo = getIntent().getParcelableExtra("vipInfo");
        if (vipInfo == null) {
            finish();
            return;
        }
        setBackBehavior(BehaviorParam.Type.Vas_open,
                BehaviorParam.ChildType.ActivationPage_back_click);
        tvVipId = findViewById(R.id.m_tv_active_vip_id);
        tvVipTerm = findViewById(R.id.m_tv_active_vip_term);

        etName = findViewById(R.id.m_et_active_vip_name);
        etIdentity = findViewById(R.id.m_et_active_vip_identity);
        tvPhone = findViewById(R.id.m_et_active_vip_phone);

        verifyCodeView = findViewById(R.id.m_tv_active_vip_code);
        etCode = findViewById(R.id.m_et_active_vip_code);
        btnActive = findViewById(R.id.m_btn_active_vip);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        etIdentity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        // The lambda parameter shadows the field, hence this.msgId.
        verifyCodeView.setOnCodeResponseListener(msgId -> {
            this.msgId = msgId;
            updateButtonState();
        });

        // Starts disabled because the fields are empty and no code has been requested yet.
        btnActive.setEnabled(false);
        btnActive.setOnClickListener(v -> {
            submitActivation();
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.ActivationPage_actBtn_click);
        });

        // Relies on a signed-in user, since start opens this screen only when isLoggedIn is true.
        user = BaseApp.getInstance().getCurrentUser();
        // The code goes to the user's own mobile; the phone is shown formatted and is not editable
        // here.
        verifyCodeView.setSendType(VerifyCodeTextView.SEND_TYPE_SIGN_IN);
        verifyCodeView.setPhone(user.getMobile());

        tvVipId.setText(vipInfo.cardNo);
        tvVipTerm.setText(vipInfo.serviceTypeDesc);
        tvPhone.setText(user.getPhoneByFormat());

    }


    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_active_vip;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Logged-out callers are sent to LoginManager.toLogin, and this screen is not started.
     */
    public static void start(@NonNull Context context, @NonNull VipInfo vipInfo) {
        if (BaseApp.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, ActiveVipActivity.class);
            intent.putExtra("vipInfo", vipInfo);
            context.startActivity(intent);
        } else {
            LoginManager.toLogin();
        }

    }
}
