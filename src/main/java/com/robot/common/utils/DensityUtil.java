/*
 * Converts sizes to whole pixels using ScreenUtil's resources, so it also works before the app
 * object exists.
 */
package com.robot.common.utils;

import android.util.TypedValue;

import androidx.annotation.DimenRes;

/**
 * dp, sp and dimension resources in pixels of the current screen.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        // Rounds to nearest: 1.5 dp at density 3.0 is 4.5 px, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ScreenUtil.resources().getDisplayMetrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ScreenUtil.resources().getDisplayMetrics()));
    }

    public static int getDimen(@DimenRes int id) {
        return ScreenUtil.resources().getDimensionPixelSize(id);
    }
}
