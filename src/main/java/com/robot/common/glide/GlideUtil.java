package com.robot.common.glide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading: load shows a grey placeholder until the image is there, loadSimple does not.
 */
public final class GlideUtil {

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).placeholder(new ColorDrawable(Color.LTGRAY)).into(imageView);
    }

    public static void loadSimple(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
