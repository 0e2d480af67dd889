/*
 * Reads the app's own package facts and the values under its manifest meta-data. Every key getter
 * goes through metaData, which asks PackageManager afresh on each call and turns any stored value
 * into text; the name, icon and process lookups use BaseApp's context and system services
 * directly. All of it needs BaseApp.getInstance() to be set.
 */
package com.robot.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.robot.common.frame.BaseApp;

/**
 * The app's identity and the third-party keys of its manifest's meta-data.
 */
public class AppInfo {

    private static String metaData(String name) {
        try {
            Context context = BaseApp.getInstance();
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null comes back both when the manifest has no meta-data bundle and when the key is
            // absent.
            Object value = data == null ? null : data.get(name);
            // String.valueOf keeps non-string entries usable, such as an id that the manifest
            // stores as a number.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel() {
        return metaData("UMENG_CHANNEL");
    }

    public static String getUmengAppKey() {
        return metaData("UMENG_APPKEY");
    }

    public static String getUmengPushSecret() {
        return metaData("UMENG_MESSAGE_SECRET");
    }

    public static String getWeixinAppId() {
        return metaData("WX_APP_ID");
    }

    public static String getWeixinAppSecret() {
        return metaData("WX_APP_SECRET");
    }

    public static String getQqAppId() {
        return metaData("QQ_APP_ID");
    }

    public static String getQqAppKey() {
        return metaData("QQ_APP_KEY");
    }

    public static String getPackageName() {
        return BaseApp.getInstance().getPackageName();
    }

    public static String getAppId() {
        return getPackageName();
    }

    public static String getAppName() {
        ApplicationInfo info = BaseApp.getInstance().getApplicationInfo();
        // loadLabel gives a CharSequence; String.valueOf flattens it to plain text.
        return String.valueOf(info.loadLabel(BaseApp.getInstance().getPackageManager()));
    }

    public static Drawable getIconDrawable() {
        return BaseApp.getInstance().getApplicationInfo().loadIcon(BaseApp.getInstance().getPackageManager());
    }

    /**
     * The name of the process with this pid, or null when it is not among the running ones.
     */
    public static String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) BaseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // The service or its process list can be missing; either case answers null, as for an
        // unknown pid.
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }
}
