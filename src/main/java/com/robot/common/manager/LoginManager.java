package com.robot.common.manager;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.robot.common.frame.AppConstants;
import com.robot.common.entity.LoginAction;

/**
 * Opens the login screen and the screens around it by their ARouter paths.
 */
public class LoginManager {
    public static final String PATH_LOGIN = "/main/LoginActivity";
    public static final String PATH_MAIN = "/main/MainActivity";

    /**
     * Opens login for a result: the request code is the action, and login hands the action back
     * so the caller can go on where it stopped.
     */
    public static void startLogin(Activity activity, LoginAction action) {
        ARouter.getInstance().build(PATH_LOGIN)
                .withParcelable(AppConstants.EXTRA_LOGIN_ACTION, action)
                .navigation(activity, action.getAction());
    }

    public static void toLogin() {
        open(PATH_LOGIN);
    }

    /**
     * Opens the screen at path with param as its "param" extra (login: the phone to fill in).
     */
    public static void navigate(Activity activity, String path, String param) {
        ARouter.getInstance().build(path).withString(AppConstants.EXTRA_PARAM, param).navigation(activity);
    }

    public static void open(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * After the session ended and every screen closed: the app opens again on its main screen,
     * signed out.
     */
    public static void onLogout() {
        open(PATH_MAIN);
    }
}
