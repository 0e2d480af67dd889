/*
 * Shows the current user's mobile number, level and, for VIP users only, the validity dates, and
 * handles log-out. The log-out button tracks the click and opens a confirm dialog. Cancelling is
 * tracked; confirming runs logout, which calls the server's logout endpoint and then ends the
 * local session through BaseApp. All tracking goes under the My_index type.
 */
package com.robot.module_main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.dialog.ConfirmDialog;

import retrofit2.Call;

/**
 * The signed-in user's own page: the account (mobile, VIP level and dates) and log out.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_user_info;
    }

    @Override
    protected String getTitleText() {
        return "个人信息";
    }

    @Override
    protected void initView() {
        User user = BaseApp.getInstance().getCurrentUser();
        // Only LEVEL_VIP counts as VIP; any other level shows as a regular user, with the dates
        // row hidden.
        boolean vip = user.level == User.LEVEL_VIP;
        ((TextView) findViewById(R.id.m_tv_user_mobile)).setText(user.getPhoneByFormat());
        ((TextView) findViewById(R.id.m_tv_user_level)).setText(vip ? "VIP会员" : "普通用户");
        TextView date = findViewById(R.id.m_tv_user_date);
        date.setText("有效期：" + user.startDate + " 至 " + user.endDate);
        date.setVisibility(vip ? View.VISIBLE : View.GONE);
        findViewById(R.id.m_btn_user_logout).setOnClickListener(v -> {
            // Tracked on the tap itself, before the user confirms or cancels.
            track(BehaviorParam.ChildType.SignOut_click);
            ConfirmDialog.create(this).setMessage("确定要退出登录吗？")
                    .setOkListener(b -> logout())
                    .setCancelListener(b -> track(BehaviorParam.ChildType.SignOut_cancel_click))
                    .build();
        });
    }

    private void track(String childType) {
        BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, childType);
    }

    /**
     * Ends the session on the server, then here, whatever the server answered.
     */
    private void logout() {
        track(BehaviorParam.ChildType.SignOut_confirm_click);
        showLoading();
        Call<BaseResponse> call = RetrofitClient.getApiService().logout();
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse response) {
                // Success reuses the same path as failure, so both hide the loader and log out
                // locally.
                onFinished(false);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                // The loader is hidden before BaseApp ends the session.
                hideLoading();
                BaseApp.getInstance().logout();
            }
        });
    }
}
