/*
 * Application subclass that adds nothing; onCreate only delegates to BaseApp.
 */
package com.robot.huiyou;

import com.robot.common.frame.BaseApp;

public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
