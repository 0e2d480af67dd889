/*
 * Parses HTML in legacy mode with an optional image getter, reading null as empty text.
 */
package com.robot.common.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
