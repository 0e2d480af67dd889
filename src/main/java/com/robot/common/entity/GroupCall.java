/*
 * Open group-buy entry with its counts, location and remaining time; canJoin and status sit beside
 * the CAN_JOIN and CANT_JOIN codes.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

public class GroupCall {

    /**开团状态，0 不可以加入，1可以加入*/
    public static final int STATUS_STATUS_CANT_JOIN = 0;
    public static final int STATUS_STATUS_CAN_JOIN = 1;

    /**成团的头像*/
    public String avatar;
    public String city;
    public String district;
    public String endAt;
    public String groupName;
    public String id;
    public String image;
    public String mobile;
    public String province;
    public String routeId;
    /**需要参团的人数*/
    public int person;
    public int status;
    public int canJoin;

    public int total;
    public GroupTimeLeft timeIntervalDTO;

    /**
     * Formats the raw mobile for display through FormatUtils and leaves the field itself
     * unchanged.
     */
    public String getMobileByFormat() {
        return FormatUtils.formatMobile(mobile);
    }
}
