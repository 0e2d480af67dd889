/*
 * Web page activity that adds a JavaScript bridge to the base page. Its static launchers pack a
 * URL and up to three optional strings into the intent. The login-aware launcher either starts the
 * page directly or hands the URLs to the login flow inside a LoginAction.
 */
package com.robot.common.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.ToastUtils;

/**
 * Des:webView公用Activity
 */
public class CommWebActivity extends BaseWebActivity {

    public static void start(Context context, @NonNull String... args) {
        // Arguments are positional: URL, bridge parameter, behavior type, behavior child type.
        // Anything past the fourth is ignored, and an empty first argument shows a toast instead
        // of opening anything.
        if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
            // context 为空时用 Application 的 context 构建 intent
            Context starter = context != null ? context : BaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent(starter, CommWebActivity.class);
            intent.putExtra(AppConstants.EXTRA_URL, args[0]); // 地址

            if (args.length > 1) {
                intent.putExtra(AppConstants.EXTRA_PARAM, args[1]);//参数
            }

            if (args.length > 2) {
                intent.putExtra(AppConstants.EXTRA_BEHAVIOR_TYPE, args[2]);//行为type
            }

            if (args.length > 3) {
                intent.putExtra(AppConstants.EXTRA_BEHAVIOR_CHILD_TYPE, args[3]);//行为childType
            }

            // Only the null-context path adds a flag; a context passed in by the caller is used as
            // is.
            if (context != null) {
                context.startActivity(intent);
            } else {
                //从非Activity的地方调用时，必须给intent设置这个flag
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getInstance().getApplicationContext().startActivity(intent);
            }
        } else {
            ToastUtils.show(R.string.toast_loading_fail);
        }
    }

    /**
     * needLogin 为 true 且未登录时，先跳转登录
     */
    public static void start(Activity activity, boolean needLogin, @NonNull String... urls) {
        // Without needLogin, or when already logged in, this is the plain varargs start; otherwise
        // the URLs travel inside the LoginAction for the login flow.
        if (needLogin) {
            if (BaseApp.getInstance().isLoggedIn()) {
                start(activity, urls);
            } else {
                LoginManager.startLogin(activity, new LoginAction(LoginAction.ACTION_TO_WEB, urls));
            }
        } else {
            start(activity, urls);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bridge gets the EXTRA_PARAM string, which is null when start was given only a URL,
        // and page scripts reach it under the name registered here.
        getWebView().addJavascriptInterface(new WebJsBridge(this, getIntent().getStringExtra(AppConstants.EXTRA_PARAM)), "huihe");//供网页简单交互

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

}
