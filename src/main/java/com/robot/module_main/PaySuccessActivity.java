/*
 * Shows the result of a membership purchase from the VipInfo passed to start(); without it the
 * page closes at once. The card number, type, buy time, status and remaining days come from that
 * VipInfo, and the account phone comes from the current user. The remaining-day count is
 * highlighted in orange. The button opens the card orders and closes this page.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.umeng.socialize.UMShareAPI;

/**
 * 支付成功页
 */
public class PaySuccessActivity extends BaseActivity {
    private TextView phoneView;

    private TextView orderIdView;
    private TextView orderDayView;
    private TextView buyTimeView;
    private TextView statusView;
    private TextView validView;

    private TextView activeButton;

    private VipInfo vipInfo;

    public static void start(@NonNull Context context, @NonNull VipInfo vipInfo) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        // VipInfo is sent as an extra and read back in initView with getParcelableExtra.
        intent.putExtra("vipInfo", vipInfo);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "支付成功";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_pay_success;
    }

    @Override
    protected void initView() {
        vipInfo = getIntent().getParcelableExtra("vipInfo");
        // Without a VipInfo, the page closes before any view is bound.
        if (vipInfo == null) {
            finish();
            return;
        }
        titleBar.setBackBehavior(BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.PaySuccess_back_click);
        phoneView = findViewById(R.id.m_tv_pay_suc_phone);
        orderIdView = findViewById(R.id.m_tv_pay_suc_order_id);
        orderDayView = findViewById(R.id.m_tv_pay_suc_order_day);
        validView = findViewById(R.id.m_tv_pay_suc_order_valid);
        activeButton = findViewById(R.id.m_btn_pay_suc_active);
        buyTimeView = findViewById(R.id.m_tv_pay_suc_buy_time);
        statusView = findViewById(R.id.m_tv_pay_suc_status);


        phoneView.setText("账户：" + BaseApp.getInstance().getCurrentUser().getPhoneByFormat());
        orderIdView.setText(vipInfo.getCardNo());
        orderDayView.setText("会员类型：" + vipInfo.serviceTypeDesc);
        buyTimeView.setText("购买时间：" + vipInfo.buyTime);
        statusView.setText("状态：" + vipInfo.getValidity());
        validView.setText("有效期" + vipInfo.surplusDay + "天");
        // For surplusDay 30 the text is 有效期30天, and only "30" is colored with 0xffff7419, an
        // opaque orange.
        applyLinkStyle(validView, 0xffff7419, String.valueOf(vipInfo.surplusDay));
        activeButton.setOnClickListener(view -> {
            // The page finishes after opening OrderActivity on TYPE_CARD, so Back does not return to the
            // payment result.
            OrderActivity.start(PaySuccessActivity.this, OrderActivity.TYPE_CARD);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    // 将文本中的指定内容以给定颜色高亮显示
    private void applyLinkStyle(TextView textView, int textColor, String highLightStr) {
        textView.setEnabled(false);
        // An empty highlight string adds no link, so the text keeps its normal color.
        if (!TextUtils.isEmpty(highLightStr)) {
            LinkBuilder.on(textView).addLink(new Link(highLightStr)
                    .setTextColor(textColor)
                    .setUnderlined(false)).build();
        }
    }
}
