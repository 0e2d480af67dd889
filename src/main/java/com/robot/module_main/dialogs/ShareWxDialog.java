/*
 * Centred confirm dialog for sharing. The share button runs the listener given to the constructor
 * and then closes the dialog, and the back button only closes it.
 */
package com.robot.module_main.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

public class ShareWxDialog extends BaseDialog {
    private View.OnClickListener clickListener;

    public ShareWxDialog(@NonNull Activity context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_2_wx;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 5 / 6;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.m_btn_dialog_share_back).setOnClickListener(view -> dismiss());
        // A null listener is allowed. Tapping share then just closes the dialog, and the listener
        // always runs before the dismissal.
        findViewById(R.id.m_btn_dialog_share).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dismiss();
        });
    }
}
