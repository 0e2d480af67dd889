/*
 * Loading dialog that stays up at least 600 ms and ignores single back presses. show records the
 * start time. dismiss does not close at once but posts a message delayed by whatever remains of
 * the 600 ms, and the handler then calls Dialog's own dismiss. A back press closes it only when it
 * follows another within 1000 ms.
 */
package com.robot.common.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.robot.common.R;

/**
 * Loading对话框
 */
public class LoadingDialog extends Dialog {
    private static final int WHAT_DISMISS = 100;
    private static final long MIN_SHOW_MILLIS = 600;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == WHAT_DISMISS) {
                try {
                    // Calls Dialog.dismiss through super so the delaying override is not
                    // re-entered; any exception is only printed.
                    LoadingDialog.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    private long lastBackPressTime;

    private long showTime;
    private Activity activity;

    public LoadingDialog(Context context) {
        super(context, R.style.MyLoadDialog);
        activity = (Activity) context;
    }

    @Override
    public void dismiss() {
        long dur = System.currentTimeMillis() - showTime;
        // If shown at t, a dismiss at t+200 ms waits 400 ms; at t+900 ms the delay is -300, which
        // Handler treats as 0.
        handler.sendEmptyMessageDelayed(WHAT_DISMISS, MIN_SHOW_MILLIS - dur);
    }

    @Override
    public void onBackPressed() {
        if (lastBackPressTime <= 0) {

        } else if (System.currentTimeMillis() - lastBackPressTime <= 1000) {
            dismiss();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.pop_in_out_anim);
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        showTime = System.currentTimeMillis();
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
