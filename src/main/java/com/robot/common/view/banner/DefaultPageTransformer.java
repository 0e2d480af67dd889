/*
 * Transformer that sets every page's horizontal scale to 0.999 at any position;
 * BasePageTransformer uses its shared instance as the default delegate.
 */
package com.robot.common.view.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer DEFAULT_TRANSFORMER = new DefaultPageTransformer();
    @Override
    public void transformPage(View view, float position) {

        view.setScaleX(0.999f);
    }
}
