package com.robot.common.utils;

import android.animation.ArgbEvaluator;

public class ColorUtil {

    /**
     * "#RRGGBB" with an alpha of 0..1 in front: ("#ffffff", 0.5) gives "#7fffffff". The alpha is
     * kept within 0..1.
     */
    public static String getAlphaColor(String color, double alpha) {
        int a = (int) (Math.max(0, Math.min(1, alpha)) * 255);
        return String.format("#%02x%s", a, color.substring(1));
    }

    /**
     * The colour at fraction 0..1 of the way from one colour to the other.
     */
    public static int evaluateColor(int from, int to, float fraction) {
        return (int) new ArgbEvaluator().evaluate(fraction, from, to);
    }
}
