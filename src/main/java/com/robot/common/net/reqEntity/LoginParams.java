/*
 * Login request fields. Only deviceImei is filled at construction, from DeviceInfo.getImei through
 * CryptoUtils.encrypt; the caller sets the rest.
 */
package com.robot.common.net.reqEntity;

import com.robot.common.utils.device.DeviceInfo;
import com.robot.common.utils.crypto.CryptoUtils;

/**
 * 登录接口参数
 */

public class LoginParams {
    // 手机号
    public String mobile;
    // 推送标识
    public String bindId;
    //imei
    public String deviceImei;
    public String msgCode;
    public String msgId;

    public LoginParams() {
        deviceImei = CryptoUtils.encrypt(DeviceInfo.getImei());
    }
}
