package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home page banner: the youth Banner as it is, under the app's own name.
 */
public class Banner extends com.youth.banner.Banner {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
