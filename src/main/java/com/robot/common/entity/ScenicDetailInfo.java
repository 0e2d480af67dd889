/*
 * Scenic spot detail holding the user's level and button state, the descriptive fields, the images
 * and a ticket list. Coordinates arrive as one comma-separated string. getLat and getLng split it
 * on each call instead of keeping separate fields.
 */
package com.robot.common.entity;

import android.text.TextUtils;

import java.util.List;

public class ScenicDetailInfo {

    /**普通用户*/
    public static final int USER_COMMON = 0;
    /**vip用户*/
    public static final int USER_VIP = 1;

    /**按钮状态*/
    public static final int BTN_STATUS1 = 1;
    public static final int BTN_STATUS2 = 2;
    public static final int BTN_STATUS3 = 3;
    public static final int BTN_STATUS4 = 4;

    /**会员类别 0 普通用户 1 vip用户*/
    public int userLevel;
    /**按钮状态*/
    public int userOpt;

    public String cardNo;
    public String introduction;

    public String open_time;
    public String province;
    public String city;
    public String country;
    public String level;
    public String name;
    public String address;
    public String remark;
    public String notes;
    public String serviceTypeDesc;
    /**
     * Expected as "lat,lng"; for "30.1,120.2", getLat returns "30.1" and getLng returns "120.2".
     */
    public String coordinates;

    public List<String> imgs;
    public int unActivateNum;
    public List<TicketInfo> ticketList;
    public String tel;
    public String qrcode;

    public ScenicDetailInfo() {

    }

    public String getLat() {
        // A non-empty string without a comma gives null; for example, "30.1" has no latitude here.
        if (!TextUtils.isEmpty(coordinates) && coordinates.contains(",")) {
            String[] parts = coordinates.split(",");
            // For ",120" the split keeps the leading empty string, so getLat returns ""; for ","
            // alone the split is empty and null is returned.
            if (parts.length > 0) return parts[0];
        }
        return null;
    }

    public String getLng() {
        if (!TextUtils.isEmpty(coordinates) && coordinates.contains(",")) {
            String[] parts = coordinates.split(",");
            // For "30.1," the split drops the trailing empty string and leaves one part, so getLng
            // returns null.
            if (parts.length > 1) return parts[1];
        }
        return null;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing ScenicDetailInfo
     * instance.
     */
    public class TicketInfo {
        /**
         * 是否支持提前预定 1支持 0不支持
         */
        public static final String ADVANCE = "1";
        public static final String UN_ADVANCE = "0";


        public String ticket_info;

        /**
         * Compared with ADVANCE and UN_ADVANCE; prices and advance days are kept as strings too.
         */
        public String is_advance;
        public String name;
        public String price;
        public String notes;

        public String advance_day;
        public String advance_time;

        /**
         * 票面价
         */
        public String single;
        public String discounts;
        /**
         * vip用户折扣
         */
        public String discounts_member;
        public String discounts_num;

    }

}
