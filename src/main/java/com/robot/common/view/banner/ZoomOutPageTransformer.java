/*
 * Shrinks pages as they move away from the centre. Scale falls linearly from 1 at position 0 to
 * minScale (0.65 by default) at positions -1 and 1, and stays at minScale beyond them. The
 * horizontal pivot slides toward the side facing the centre page, so side pages shrink toward it.
 * Through BasePageTransformer it runs after its delegate.
 */
package com.robot.common.view.banner;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer extends BasePageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.65f;
    private float minScale = DEFAULT_MIN_SCALE;

    /**
     * Keeps the default minScale and the delegate set in BasePageTransformer.
     */
    public ZoomOutPageTransformer() {
    }

    public ZoomOutPageTransformer(float minScale) {
        this(minScale, DefaultPageTransformer.DEFAULT_TRANSFORMER);
    }


    public ZoomOutPageTransformer(ViewPager.PageTransformer delegate) {
        this(DEFAULT_MIN_SCALE, delegate);
    }

    public ZoomOutPageTransformer(float minScale, ViewPager.PageTransformer delegate) {
        this.minScale = minScale;
        this.delegate = delegate;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void applyTransform(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);

        if (position < -1.0f) { // [-Infinity,-1)
            // 页面大大超出左侧
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            // 设置在页面的右侧
            view.setPivotX(pageWidth);
        } else if (position <= 1.0f) { // [-1,1]
            // 页面在左右两侧

            if (position < 0.0f) { // [-1,0)
                //页面在屏幕左侧显示
                // 页面缩小
                float scaleFactor = (position + 1.0f) * (1.0f - minScale)
                        + minScale;
                // At position -0.5 with minScale 0.65 the scale is 0.5 * 0.35 + 0.65 = 0.825, and
                // the pivot sits at 0.75 of the width.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (-position * HALF + HALF));
            } else {
                //页面在屏幕右侧显示
                // 页面缩小
                float scaleFactor = (1.0f - position) * (1.0f - minScale)
                        + minScale;
                // At position 0.5 the scale is also 0.825, with the pivot at 0.25 of the width.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (1.0f - position) * HALF);
            }

        } else  {
            // 页面在右侧超出的部分
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);

        }
    }
}
