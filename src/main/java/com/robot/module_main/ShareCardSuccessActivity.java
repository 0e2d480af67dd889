/*
 * Confirms a card gift. start passes the ShareInfo under the "shareInfo" extra, and initView reads
 * it back under the same key to show the card number and the recipient's phone. An OK button
 * closes the page.
 */
package com.robot.module_main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.entity.ShareInfo;
import com.robot.common.frame.BaseActivity;

/**
 * 赠卡成功页
 */
public class ShareCardSuccessActivity extends BaseActivity {

    public static void start(@NonNull Activity activity, @NonNull ShareInfo shareInfo) {
        Intent intent = new Intent(activity, ShareCardSuccessActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "赠送成功";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_share_card_success;
    }

    @Override
    protected void initView() {
        ShareInfo shareInfo = getIntent().getParcelableExtra("shareInfo");
        // Without the extra there is nothing to show, so the page closes at once.
        if (shareInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.m_tv_share_suc_card_no)).setText("卡号：" + shareInfo.cardNo);
        ((TextView) findViewById(R.id.m_tv_share_suc_phone)).setText("赠送手机号：" + shareInfo.mobile);
        findViewById(R.id.m_btn_share_suc_ok).setOnClickListener(view -> finish());
    }
}
