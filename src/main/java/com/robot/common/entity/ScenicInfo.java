/*
 * Scenic spot list entry with prices, level, contact and location details, all as strings, plus a
 * check on the level text.
 */
package com.robot.common.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 景区
 */

public class ScenicInfo {
    /**
     * 门票价格 ，元
     */
    public String price;
    /**门票是否免费 0=否 1=是*/
    public String free;
    public String discounts;
    public String discountsMember;
    /**景区级别*/
    public String level;
    public String img;
    public String openTime;
    public String sname;
    public String tel;
    public String clockNumber;
    public String scenicDescribe;
    public String scenicId;
    public String province;
    public String country;
    public String address;
    public String city;

    public List<String> scenicDescribeStr;

    /**
     * True whenever level contains "2A" anywhere, so "2A" matches and "4A" does not; a null or
     * empty level gives false.
     */
    public boolean isUnder2A() {
        return !TextUtils.isEmpty(level) && level.contains("2A");
    }

}
