/*
 * Centered dialog, four fifths of the screen wide, offering a VIP purchase. The buy button runs
 * the caller's listener, then logs buyEvent for page and dismisses; the close button logs
 * closeEvent and dismisses. Both read the tracking fields at tap time, so setData may be called
 * any time before a tap, and any field left unset is passed as null.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.utils.ScreenUtil;

public class BuyVipDialog extends BaseDialog {

    public String page;
    public String buyEvent;
    public String closeEvent;

    private View.OnClickListener buyClickListener;

    public BuyVipDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context);
        buyClickListener=clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_vip;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // On a 1080 px wide screen this gives 864 px.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        // Closing by an outside tap or back press logs nothing.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        findViewById(R.id.iv_dialog_use_rule_close).setOnClickListener((v) -> {
            BehaviorTracker.getInstance().track(page, closeEvent);
            this.dismiss();
        });
        findViewById(R.id.m_btn_dialog_buy_vip).setOnClickListener((v) -> {
            if(buyClickListener != null){
                buyClickListener.onClick(v);
            }
            BehaviorTracker.getInstance().track(page, buyEvent);
            this.dismiss();
        });
    }

    public void setData(String page, String buyEvent, String closeEvent) {
        this.page = page;
        this.buyEvent = buyEvent;
        this.closeEvent = closeEvent;
    }
}
