package com.robot.common.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * Up to two decimals, without trailing zeros: 48.0 gives "48", 19.9 gives "19.9".
     */
    public static String formatPrice(float price) {
        return new DecimalFormat("0.##").format(price);
    }

    /**
     * Hides the middle four digits of an 11-digit mobile: 138****1234. Other values are returned
     * as they are.
     */
    public static String formatMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
