package com.robot.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.robot.common.api.RetrofitClient;
import com.robot.common.frame.BaseApp;

/**
 * The app's own settings: the server address that is saved in place of the built-in one.
 */
public class SettingsManager {
    public static final String PREFS_NAME = "settings";
    public static final String KEY_SERVER_URL = "server_url";

    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    /**
     * Points RetrofitClient at the saved server address, when there is one.
     */
    public void init() {
        String url = BaseApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, null);
        if (!TextUtils.isEmpty(url)) {
            RetrofitClient.getInstance().changeHost(url);
        }
    }
}
