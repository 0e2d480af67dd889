/*
 * Centered dialog, four fifths of the screen wide, prompting ticket verification on the scenic
 * detail page. The verify button runs the caller's listener, logs its click and dismisses. The
 * cancel button dismisses first and then logs, without calling any listener. An outside tap or
 * back press also closes it, with nothing logged.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.utils.ScreenUtil;

public class CheckTicketDialog extends BaseDialog {
    private View.OnClickListener clickListener;

    public CheckTicketDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context);
        // May be null, in which case the verify button only logs and dismisses.
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_ticket;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The listener runs before dismiss, while the dialog is still showing.
        findViewById(R.id.m_btn_check_ticket).setOnClickListener((v) -> {
            if(clickListener != null){
                clickListener.onClick(v);
            }
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_detail, BehaviorParam.ChildType.VerificationTips_VerBtn_click);
            this.dismiss();
        });
        findViewById(R.id.m_btn_check_ticket_cancel).setOnClickListener((v) -> {
            this.dismiss();
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_detail, BehaviorParam.ChildType.VerificationTips_CancelBtn_click);
        });
    }
}
