/*
 * Bridge whose @JavascriptInterface methods can be called from page script; WebView runs them on
 * its own background thread, not the main thread. toast, getAppIcon and the login checks answer
 * any page. getCommonParams, getUser and getPhone first require isOwnPage and return EMPTY_STRING
 * to any other origin. isLogin(url) also starts the login flow when the user is signed out.
 */
package com.robot.common.web;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;

import com.google.gson.Gson;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.utils.AppInfo;
import com.robot.common.utils.IoUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.manager.LoginManager;

import java.io.ByteArrayOutputStream;

public class WebJsBridge {

    public BaseActivity activity;
    public static final String EMPTY_STRING = "";
    private String param;

    public WebJsBridge(@NonNull BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The only constructor that sets param.
     */
    public WebJsBridge(BaseWebActivity activity, String param) {
        this.activity = activity;
        this.param = param;
    }

    @android.webkit.JavascriptInterface
    public void toast(String msg) {
        ToastUtils.show(msg);
    }

    // Returns the app icon as a Base64 encoded PNG
    @android.webkit.JavascriptInterface
    public String getAppIcon() {
        ByteArrayOutputStream baos = null;
        try {
            // The cast expects the icon to be a BitmapDrawable. Any other drawable throws
            // ClassCastException, which is caught and yields null. PNG is lossless, so quality 100
            // has no effect. Base64.DEFAULT inserts line breaks into the string the page receives.
            Bitmap icon = ((BitmapDrawable) AppInfo.getIconDrawable()).getBitmap();
            baos = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(baos);
        }
        return null;
    }

    /**
     * 用户数据只交给本应用服务器（与接口或 H5 页面同源）的网页
     */
    private boolean isOwnPage() {
        // Only a BaseWebActivity exposes a page URL, so any other host counts as foreign.
        if (!(activity instanceof BaseWebActivity)) return false;
        // String.valueOf turns a null URL into "null", which parses with no scheme or host and so
        // matches no entry.
        Uri page = Uri.parse(String.valueOf(((BaseWebActivity) activity).getPageUrl()));
        for (String ownUrl : new String[]{RetrofitClient.getInstance().getBaseUrl(), AppConstants.SERVER_URL}) {
            Uri own = Uri.parse(ownUrl);
            // Scheme, host and port must all match. A missing port reads as -1, so the same host
            // written with an explicit :443 and without it counts as two different origins.
            if (TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getHost(), own.getHost())
                    && page.getPort() == own.getPort()) return true;
        }
        return false;
    }

    @JavascriptInterface
    public String getCommonParams() {
        if (!isOwnPage()) return EMPTY_STRING;
        return new Gson().toJson(new CommParams());
    }

    @android.webkit.JavascriptInterface
    public boolean isLogin() {
        return BaseApp.getInstance().isLoggedIn();
    }

    @android.webkit.JavascriptInterface
    public String getUser() {
        if (!isOwnPage()) return EMPTY_STRING;
        return new Gson().toJson(BaseApp.getInstance().getCurrentUser());
    }

    @android.webkit.JavascriptInterface
    public String getPhone() {
        if (!isOwnPage()) return EMPTY_STRING;
        return BaseApp.getInstance().getCurrentUser().getMobile();
    }

    /**
     * Overload callable from the page. When signed out, it opens login with an ACTION_TO_WEB
     * action carrying url, and returns false at once without waiting for the login result.
     */
    @android.webkit.JavascriptInterface
    public boolean isLogin(String url) {
        Logger.w("url:" + url);
        boolean isLogin = BaseApp.getInstance().isLoggedIn();
        if (!isLogin) {
            LoginManager.startLogin(activity, new LoginAction(LoginAction.ACTION_TO_WEB, url));
        }
        return isLogin;
    }

}
