/*
 * Collects per-request app and device metadata plus the current user's access token and serializes
 * it for sending. The constructor fills the identifier fields through CryptoUtils.encrypt.
 * getEncryptJson turns the whole object into Gson JSON, passes that through CryptoUtils.encrypt
 * and URL-encodes the result.
 */
package com.robot.common.net.reqEntity;

import android.os.Build;

import com.google.gson.Gson;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.AppInfo;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.utils.crypto.HashUtil;
import com.ta.utdid2.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 公共参数
 */
public class CommParams {
    public String ApkVersion = "2.1.3";
    public String Imei;
    public String ApkPkgName;
    public String Os = "Android";
    public String AppId;
    public String ApkChannel = AppInfo.getChannel();
    public String OsVersion = android.os.Build.VERSION.RELEASE;
    public String ApkName;
    public String Authorization;

    public CommParams() {
        // The device id is hashed with HashUtil before encrypt. Authorization is read only once,
        // here, so a token refreshed later is not reflected in this instance.
        Imei = CryptoUtils.encrypt(HashUtil.hash(UTDevice.getUtdid(BaseApp.getInstance().getApplicationContext())));
        ApkPkgName = CryptoUtils.encrypt(AppInfo.getPackageName());
        AppId = CryptoUtils.encrypt(AppInfo.getAppId());
        ApkName = CryptoUtils.encrypt(AppInfo.getAppName());
        Authorization = BaseApp.getInstance().getCurrentUser().access_token;
    }

    /**
     * @return 加密并URL编码后的json字符串
     */
    public String getEncryptJson() {
        String json = getJson();
        json = CryptoUtils.encrypt(json);
        try {
            return URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Only reached if the charset is rejected, which the Java platform rules out for
            // UTF-8. The method then returns the encrypted text without URL encoding.
            e.printStackTrace();
        }
        return json;
    }

    public String getJson() {
        // Gson uses the field names as JSON keys, so renaming ApkVersion or any other field
        // changes the serialized output.
        return new Gson().toJson(this);
    }

}
