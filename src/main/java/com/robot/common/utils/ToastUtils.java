/*
 * Routes every toast through one private method that posts to the main looper with the application
 * context.
 */
package com.robot.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.robot.common.frame.BaseApp;

/**
 * Toasts from any thread, with the application context.
 */
public class ToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        show(BaseApp.getInstance().getString(resId));
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        // An empty message shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        // Posting, even from the main thread, delays the toast until the current main-thread work
        // ends; a new Handler per call needs no shared state.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BaseApp.getInstance(), msg, duration).show());
    }
}
