/*
 * Configures the web view found by id in an activity, so attach must run after the activity's
 * content view is set.
 */
package com.robot.common.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.robot.common.R;

/**
 * Settings of the page's web view (R.id.web_view): scripts, storage, zoom and mixed content.
 */
public class WebSettingsUtils {

    public static void attach(Activity activity) {
        WebView webView = activity.findViewById(R.id.web_view);
        // With no such view in the layout, nothing is changed.
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode fits the page to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
