/*
 * Template for page transformers: each call first runs the delegate, by default the shared
 * DefaultPageTransformer, and then the subclass's applyTransform. Subclass settings therefore
 * overwrite any the delegate made to the same properties.
 */
package com.robot.common.view.banner;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer delegate = DefaultPageTransformer.DEFAULT_TRANSFORMER;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {

        if (delegate != null) {
            delegate.transformPage(view, position);
        }

        applyTransform(view, position);

    }

    protected abstract void applyTransform(View view, float position);

    public static final float HALF=0.5f;
}
