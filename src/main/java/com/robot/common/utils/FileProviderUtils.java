package com.robot.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.robot.common.frame.BaseApp;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The app's own files, shared through its FileProvider, and the mobile number check.
 */
public class FileProviderUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * The app's folder on external storage, or its internal files folder when there is none.
     */
    public static String getAppDir() {
        Context context = BaseApp.getInstance();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * A content URI for a file of the app, for another app (the camera) to write to; none for no
     * file.
     */
    public static Uri fileToUri(File file) {
        if (file == null) return null;
        Context context = BaseApp.getInstance();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
