/*
 * Row of the user's own group-buy history that inherits price formatting from Price. status is
 * compared with the three STATUS_GROUP codes, and statusDesc and the stop fields carry the
 * matching text and details.
 */
package com.robot.common.entity;

/**
 * 我的 拼团
 */
public class GroupRecord extends Price{

    /**
     * Values for status: in progress, succeeded and failed.
     */
    public static final int STATUS_GROUP_IN = 1;
    public static final int STATUS_GROUP_SUCCESS = 2;
    public static final int STATUS_GROUP_FAIL = 3;

    public String address;
    public String avatar;
    public String city;
    public String createdAt;
    public String district;
    public String endAt;
    public String groupId;
    public String groupName;
    /**参团人数*/
    public int joinNum;
    /**可拼人数 */
    public int limitNum;
    /**成员类型 1、团长 2、参团人*/
    public int memberType;
    public String openSuccAt;
    /**订单号*/
    public String orderNo;
    /**支付状态*/
    public int payStatus;
    public String province;
    public String routeId;
    /**图片*/
    public String routeImg;
    public String startAt;
    /**拼团状态*/
    public int status;
    public String statusDesc;
    public String stopReason;
    public String stopAt;
    public String stopBy;
    public String travelDate;
}
