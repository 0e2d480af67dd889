/*
 * Gathers device hardware, network and location data for a device registration request, all inside
 * the constructor. As a side effect it writes the isNullLocation preference to record whether the
 * location lacked address, city or district. So each new instance also updates that flag.
 */
package com.robot.common.net.reqEntity;

import android.os.Build;
import android.text.TextUtils;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.PrefUtils;
import com.robot.common.utils.device.DeviceInfo;
import com.robot.common.utils.device.NetworkInfo;
import com.robot.common.utils.crypto.CryptoUtils;

/**
 * 注册设备入参
 */

public class RegisterDeviceParams {


    public String deviceImei;   // 设备imei

    public String cpu;   // 设备cpu类型及架构
    public int cpuNum;//（cpu核数）
    public String memory;   // 设备内存(G)
    public String model;   // 设备型号
    public String brand;   // 生产品牌
    public String screenRatio;   // 分辨率
    public String screenSize;   // 屏幕尺寸
    public String network;   // 网络制式
    public String operator;   // 运营商
    public String address;
    public String province;
    public String city;
    public String district;

    // 其他
    public String country;
    public String lan;
    public String lon;

    public RegisterDeviceParams() {
        Location location = BaseApp.getInstance().getLocation();
        deviceImei = CryptoUtils.encrypt(DeviceInfo.getImei());
        address = location.getAddress();
        province = location.getProvince();
        country = "中国";
        // lan holds the latitude and lon the longitude, both as strings from Location.
        lan = location.getLat();
        lon = location.getLng();
        city = location.getCity();
        district = location.getDistrict();
        brand = Build.BRAND;
        model = Build.MODEL;
        cpu = DeviceInfo.getCpu();
        cpuNum = DeviceInfo.getCpuNum();
        memory = DeviceInfo.getMemory();
        screenRatio = DeviceInfo.getScreenRatio();
        // getScreenSize's result is converted with String.valueOf, so the field holds its text
        // form.
        screenSize = String.valueOf(DeviceInfo.getScreenSize());
        network = NetworkInfo.getNetworkType();
        operator = DeviceInfo.getOperator();
        //记录定位地址信息是否为空
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            PrefUtils.putBoolean(BaseApp.getInstance().getApplicationContext(), "isNullLocation", true);
        } else {
            PrefUtils.putBoolean(BaseApp.getInstance().getApplicationContext(), "isNullLocation", false);
        }
    }
}
