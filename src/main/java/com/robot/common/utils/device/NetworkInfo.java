/*
 * Names the active connection's kind; this class shares its name with android.net.NetworkInfo,
 * which is therefore written out in full.
 */
package com.robot.common.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;

import com.robot.common.frame.BaseApp;

public class NetworkInfo {

    /**
     * WIFI, MOBILE or NONE.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected type other than Wi-Fi, Ethernet included, reports MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
