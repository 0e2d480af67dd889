/*
 * Collects the fixed strings the app shares: base addresses for each server environment, agreement
 * and in-app web page addresses, Intent extra keys, and local directories for crash logs, temp
 * files and pictures. Every field is a static final value computed once, when the class is first
 * initialized. Most are literals, but the two page addresses with a built-in parameter and the
 * three directories call other code at that moment. Their values therefore stay fixed for the life
 * of the process.
 */
package com.robot.common.frame;

import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.utils.FileProviderUtils;

import java.io.File;

public class AppConstants {

    //开发环境
    public static final String DEV_SERVER_URL = "http://192.168.1.85:8092/";
    //测试环境
    public static final String TEST_SERVER_URL = "http://192.168.1.127:8092/";
    //准生产环境
    public static final String STAGING_SERVER_URL = "http://203.0.113.57:60030/";
    //生产环境
    public static final String SERVER_URL = "https://app.service.example/";


    //隐私协议
    public static final String PRIVACY_AGREEMENT_URL = "https://service.example/xieyi/hy1.html";
    //用户协议
    public static final String USER_AGREEMENT_URL = "https://service.example/xieyi/hy2.html";
    //第三方信息共享清单
    public static final String THIRD_PARTY_AGREEMENT_URL = "https://service.example/xieyi/hy3.html";

    public static final String TEAM_NOTICE_URL = "https://app.service.example/wt/toH5/huihe/converge/#/teamNotice";

    /**
     * This address ends in "parameter=" with nothing after it, so the caller must append the
     * parameter value. INTRODUCTION_URL and SHARE_URL below already carry theirs.
     */
    public static final String ACTIVITY_URL = "https://app.service.example/wt/toH5/huihe/converge/#/hyActive?parameter=";

    /**
     * Extra keys are plain strings, so the code that puts an extra and the code that reads it must
     * use the same constant.
     */
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_PARAM = "param";

    public static final String EXTRA_BEHAVIOR_TYPE = "behaviorType";
    public static final String EXTRA_BEHAVIOR_CHILD_TYPE = "behaviorChildType";

    public static final String EXTRA_LOGIN_ACTION = "loginAction";

    public static final String EXTRA_IS_ACTIVE = "isActive";

    public static final String EXTRA_IS_NULL_LOCATION = "isNullLocation";

    public static final String EXTRA_IS_NEED_GUIDE = "isNeedGuide";

    public static final String EXTRA_IS_ADD_TAG = "isAddTag";

    public static final String NOT_ACTIVATED_USER_MSG = "激活未注册用户";

    public static final String EXTRA_UPGRADE_SUCCESS = "upgradeSuccess";

    public static final String EXTRA_OPEN_COUNT = "openCount";


    /**
     * The encrypted parameter is produced once, at class initialization. Later changes to whatever
     * CommParams reads do not reach this string or SHARE_URL.
     */
    public static final String INTRODUCTION_URL = "https://app.service.example/wt/toH5/huihe/converge/#/introduction?parameter="
            + new CommParams().getEncryptJson();

    public static final String SHARE_URL = "https://app.service.example/wt/toH5/huihe/converge/#/hyShare?parameter="
            + new CommParams().getEncryptJson();

    /**
     * getAppDir() is called once per directory at class initialization, and File.separator joins
     * it with the child name.
     */
    public static final String CRASH_DIR = FileProviderUtils.getAppDir() + File.separator + "crash";
    public static final String TEMP_DIR = FileProviderUtils.getAppDir() + File.separator + "temp";
    public static final String PIC_DIR = FileProviderUtils.getAppDir() + File.separator + "pic";
}
