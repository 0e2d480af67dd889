/*
 * Gathers device facts as separate static reads, each going to a system service or to Build,
 * Runtime or display metrics at call time; nothing is cached. Telephony lookups share the
 * telephony helper.
 */
package com.robot.common.utils.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.robot.common.frame.BaseApp;

import java.util.Locale;

/**
 * Hardware facts that the server records for a device.
 */
public class DeviceInfo {

    /**
     * The IMEI, or null where the system does not give it (no permission, no phone).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // Any runtime failure, including a SecurityException without the phone-state
            // permission or a missing service, is turned into null.
            return telephony().getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getCpu() {
        // The preferred ABI comes first; an empty list gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory in GB, one decimal.
     */
    public static String getMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) BaseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes: 4,294,967,296 bytes divided by 2^30 gives 4.0; Locale.US keeps the
        // decimal point a dot.
        return String.format(Locale.US, "%.1f", info.totalMem / (1024f * 1024f * 1024f));
    }

    /**
     * Resolution as width*height in pixels.
     */
    public static String getScreenRatio() {
        DisplayMetrics dm = BaseApp.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Diagonal in inches.
     */
    public static double getScreenSize() {
        DisplayMetrics dm = BaseApp.getInstance().getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        // Each side in inches is pixels over that axis's dpi: 1080/400 = 2.7 and 2340/400 = 5.85
        // give a 6.44 diagonal, rounded to 6.4.
        return Math.round(Math.sqrt(w * w + h * h) * 10) / 10.0;
    }

    public static String getOperator() {
        return telephony().getNetworkOperatorName();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) BaseApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
