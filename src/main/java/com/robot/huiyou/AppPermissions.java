/*
 * Keeps the full cross-user interaction permission name as a string constant.
 */
package com.robot.huiyou;

public final class AppPermissions {
    public static final class InterUserPermissions {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
