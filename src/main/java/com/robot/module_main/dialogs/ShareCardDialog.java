/*
 * Collects a phone number, has the user confirm it on a second panel, and then sends a share-card
 * request. On success it opens the success screen. Each edit in phoneInput is checked with
 * FileProviderUtils.isMobile, which enables or disables the confirm button, and the text is copied
 * into phoneText. The confirm button switches to the confirm panel and the back button switches
 * back, both through showingConfirm and switchPanel. The share button encrypts phoneText and posts
 * cardParams. initView assigns every view field that onClick and switchPanel use, so it must run
 * before either of them.
 */
package com.robot.module_main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.entity.ShareInfo;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.ShareCardParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.module_main.R;
import com.robot.module_main.ShareCardSuccessActivity;

import org.greenrobot.eventbus.EventBus;

public class ShareCardDialog extends BaseDialog implements View.OnClickListener {

    private EditText phoneInput;
    private TextView phoneText;

    private LinearLayout inputLayout;
    private LinearLayout confirmLayout;

    private TextView confirmButton;

    private TextView shareButton;
    private TextView backButton;

    /**
     * Panel state read by switchPanel: false shows the input panel and true the confirm panel. It
     * starts false, so the final switchPanel call in initView opens on input.
     */
    private boolean showingConfirm=false;

    private LoadingDialog loadingDialog;

    /**
     * Request body supplied by the caller; requestShare overwrites its mobile field on every
     * attempt, so the caller's object is changed too.
     */
    private ShareCardParams cardParams;
    private Activity activity;

    /**
     * The activity is kept because the success screen is started from it once the request
     * succeeds.
     */
    public ShareCardDialog(@NonNull Activity context,@NonNull ShareCardParams params) {
        super(context);
        this.cardParams=params;
        this.activity=context;
        loadingDialog=new LoadingDialog(context);
    }

    @Override
    public void onClick(View v) {
        if (v==shareButton) {
            requestShare();
        }else if (v==backButton) {
            showingConfirm=false;
            switchPanel();
        }else if (v==confirmButton) {
            // The soft keyboard is hidden before the panel changes, so it does not stay over the
            // confirm panel.
            InputMethodManager imm = (InputMethodManager) phoneInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
            showingConfirm=true;
            switchPanel();
        }
    }

    // Shows either the phone input panel or the confirm panel
    private void switchPanel() {
        if (showingConfirm) {
            confirmLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }else {
            confirmLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestShare() {
        loadingDialog.show();
        // phoneText mirrors phoneInput through the text watcher, so the number sent is the one the
        // user saw on the confirm panel; only the encrypted form goes into the request.
        cardParams.mobile=CryptoUtils.encrypt(phoneText.getText().toString());
        RetrofitClient.getApiService().shareCard(cardParams)
                .enqueue(new HttpCallback<BaseResponse<ShareInfo>>() {
                    @Override
                    public void onDataReceived(@NonNull BaseResponse<ShareInfo> response) {
                        loadingDialog.dismiss();
                        ShareInfo info=response.data;
                        // When success is false or data is null, nothing else happens and the
                        // dialog stays on the confirm panel, so the user can press share again or
                        // go back.
                        if (response.success&&info!=null) {
                            EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_SHARE_CARD_SUCCESS));
                            // The success screen gets the card number and the unencrypted phone
                            // number from this dialog, not from the server response.
                            info.cardNo=cardParams.cardNo;
                            info.mobile=phoneText.getText().toString();
                            ShareCardSuccessActivity.start(activity,info);
                            ShareCardDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onFinished(boolean isEmpty) {
                        super.onFinished(isEmpty);
                        // The loading dialog is dismissed here as well, so the spinner also closes
                        // when the call ends without onDataReceived running.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_card;
    }

    @Override
    public void initView() {
        if(getWindow() != null){
            // Width is five sixths of the screen; for example, 1080 px gives 1080 * 5 / 6 = 900
            // px.
            getWindow().getAttributes().width=ScreenUtil.getScreenWidth() * 5 / 6;
            getWindow().setGravity(Gravity.CENTER);
        }
        // Tapping outside does not close the dialog, but the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        findViewById(R.id.iv_dialog_active_close).setOnClickListener(v -> {
            // The close button records a behavior event before dismissing.
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_index, BehaviorParam.ChildType.Rules_close_click);
            dismiss();
        });
        inputLayout= findViewById(R.id.ll_dialog_share_input);
        confirmLayout= findViewById(R.id.ll_dialog_share_confirm);

        phoneText= findViewById(R.id.m_tv_dialog_share_phone);

        shareButton= findViewById(R.id.m_btn_dialog_share);
        backButton= findViewById(R.id.m_btn_dialog_share_back);
        confirmButton= findViewById(R.id.m_btn_dialog_ok);
        // Stays disabled until the watcher sees a number that passes the mobile check.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        phoneInput= findViewById(R.id.m_et_dialog_share_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isValid=FileProviderUtils.isMobile(s.toString());
                confirmButton.setEnabled(isValid);
                phoneText.setText(s);
            }
        });

        switchPanel();
    }
}
