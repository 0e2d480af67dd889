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
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.ToastUtils;

/**
 * Des:webView公用Activity
 */
public class CommWebActivity extends BaseWebActivity {

    public static void start(Context activity, @NonNull String... args) {
        if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
            // context 为空时用 Application 的 context 构建 intent
            Context starter = activity != null ? activity : BaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent(starter, CommWebActivity.class);
            intent.putExtra("url", args[0]); // 地址

            if (args.length > 1) {
                intent.putExtra("param", args[1]);//参数
            }

            if (args.length > 2) {
                intent.putExtra("behaviorType", args[2]);//行为type
            }

            if (args.length > 3) {
                intent.putExtra("behaviorChildType", args[3]);//行为childType
            }

            if (activity != null) {
                activity.startActivity(intent);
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
        if (needLogin) {
            if (BaseApp.getInstance().isLoggedIn()) {
                start(activity, urls);
            } else {
                LoginAction loginAction = new LoginAction(1, urls);
                LoginManager.startLogin(activity, loginAction);
            }
        } else {
            start(activity, urls);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWebView().addJavascriptInterface(new WebJsBridge(this, getIntent().getStringExtra("param")), "huihe");//供网页简单交互

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

}
