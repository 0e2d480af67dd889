/*
 * Lets the user enter a card code in a centred dialog and, after a server check, opens the screen
 * that matches the kind of code. The confirm button stays disabled until the input has more than
 * five characters. Tapping it hides the keyboard and calls checkCardNo. If the input passes
 * FileProviderUtils.isMobile and the user is not logged in with that same number, checkCardNo
 * sends the user to login instead of calling the server. Otherwise it shows a loading dialog while
 * the request runs, routes on the response's cdkType, and closes the dialog.
 */
package com.robot.module_main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.CheckCardNoResp;
import com.robot.common.utils.FileProviderUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.module_main.ActiveVipActivity;
import com.robot.module_main.ActiveVipCardActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;

public class ActiveVipCardDialog extends BaseDialog {

    private EditText codeInput;
    private TextView confirmButton;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private String cardCode;

    public ActiveVipCardDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * Reads the current input into cardCode. Only a received response clears the input or closes
     * the dialog.
     */
    private void checkCardNo() {
        cardCode = codeInput.getText().toString();
        if (FileProviderUtils.isMobile(cardCode)) {
            User userInfo = BaseApp.getInstance().getCurrentUser();
            // isLoggedIn is tested first, so userInfo.getMobile() is read only when a user is
            // logged in. A logged-in user whose stored mobile differs from the typed number is
            // also sent to login.
            if (!BaseApp.getInstance().isLoggedIn() ||
                    !cardCode.equals(userInfo.getMobile())) {
                // The typed number is passed on to the login route, and the dialog stays open
                // behind it.
                LoginManager.navigate(activity, LoginManager.PATH_LOGIN, cardCode);
                return;
            }
        }
        loadingDialog.show();
        RetrofitClient.getApiService().checkCardNo(cardCode)
                .enqueue(new HttpCallback<BaseResponse<CheckCardNoResp>>() {
                    @Override
                    public void onDataReceived(@NonNull BaseResponse<CheckCardNoResp> respData) {
                        loadingDialog.dismiss();
                        CheckCardNoResp data = respData.data;
                        // With cdkType 2, only cardNo and serviceTypeDesc are copied into a new
                        // VipInfo. A virCardNum of exactly 1 opens activation directly, and any
                        // other count opens the card order list.
                        if (data.cdkType == 2) {
                            codeInput.setText("");
                            VipInfo vipInfo = new VipInfo();
                            vipInfo.cardNo = data.cardNo;
                            vipInfo.serviceTypeDesc = data.serviceTypeDesc;
                            if (data.virCardNum == 1) {
                                ActiveVipActivity.start(activity, vipInfo);
                            } else {
                                OrderActivity.start(activity, OrderActivity.TYPE_CARD);
                            }
                        } else if (data.cdkType == 1) {
                            codeInput.setText("");
                            ActiveVipCardActivity.start(ActiveVipCardDialog.this.getContext(), data);
                        } else {
                            // Any cdkType other than 1 or 2 only shows the connection-failure
                            // toast and leaves the input text in place.
                            ToastUtils.show(activity.getResources().getString(R.string.connect_server_fail));
                        }
                        // Runs for every response that reaches onDataReceived, including the toast
                        // case, so the dialog closes after any answer.
                        dismiss();
                    }

                    // Runs when no data arrived (an empty answer or a failure), so a failed request
                    // does not leave the loading dialog showing.
                    @Override
                    public void onFinished(boolean isEmpty) {
                        super.onFinished(isEmpty);
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_active_card;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // The dialog is five sixths of the screen width, for example 900 px on a 1080 px
            // screen.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 5 / 6;
            getWindow().setGravity(Gravity.CENTER);
        }
        // A tap outside does not close the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.iv_dialog_active_close).setOnClickListener(view -> {
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_index,
                    BehaviorParam.ChildType.Rules_close_click);
            dismiss();
        });
        codeInput = findViewById(R.id.m_et_dialog_card_code);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Six or more characters enable the button. For example, "12345" leaves it
                // disabled and "123456" enables it.
                confirmButton.setEnabled(editable.length() > 5);
            }
        });
        confirmButton = findViewById(R.id.m_btn_dialog_active);
        // Starts disabled because the input is empty when the view is built.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden through the focused view's window token before the check
                // starts.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            checkCardNo();
        });
    }
}
