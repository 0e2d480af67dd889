package com.robot.common.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.DimenRes;

import com.robot.common.frame.BaseApp;

/**
 * dp, sp and dimension resources in pixels of the current screen.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources().getDisplayMetrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources().getDisplayMetrics()));
    }

    public static int getDimen(@DimenRes int id) {
        return resources().getDimensionPixelSize(id);
    }

    private static Resources resources() {
        return BaseApp.getInstance() != null ? BaseApp.getInstance().getResources() : Resources.getSystem();
    }
}
