/*
 * Reports screen and system-bar sizes from display metrics and from the platform's own dimension
 * resources; resources() is also used by DensityUtil in this package.
 */
package com.robot.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.robot.common.frame.BaseApp;

/**
 * Sizes of the screen and the system bars, in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return systemDimen(resources(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context.getResources(), "navigation_bar_height");
    }

    private static int systemDimen(Resources res, String name) {
        // Looks the dimension up by name in the android package; getIdentifier gives 0 for an
        // unknown name, which this method answers with 0 pixels.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The app's resources, or the system's before the app exists.
     */
    static Resources resources() {
        return BaseApp.getInstance() != null ? BaseApp.getInstance().getResources() : Resources.getSystem();
    }
}
