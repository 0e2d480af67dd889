/*
 * Group-buy detail that inherits oriPrice and price formatting from Price. It adds its own route
 * price, the member join records and wrapped mobile and name values. joinStatus holds one of the
 * four JOIN_STATUS codes declared below.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

import java.util.List;

/**
 * 拼团详情
 */

public class GroupDetail extends Price {
    public String avatar;
    public String city;
    public String description;
    public String district;
    public String endAt;
    public String groupName;
    public String province;
    public String requirement;
    public String routeId;
    public long routeStatus;
    public String startAt;
    public long trPrice;
    public int status;
    public GroupTimeLeft timeIntervalDTO;
    public String tourRouteImg;
    public String travelDate;
    /**限制人数*/
    public int limitNum;
    public int validity;
    public long userId;
    /**参团人数*/
    public int joinNum;
    /**订单状态 1: 正常状态 2: 分享状态 3: 已经加入 4: 已经结束*/
    public int joinStatus;
    /**订单号*/
    public String orderNo;

    /**
     * One GroupMember per join record; memberType tells the captain apart from the other
     * participants.
     */
    public List<GroupMember> groupJoinRecordList;

    public Mobile mobile;
    public Name name;

    /** 正常状态 */
    public static final int JOIN_STATUS_NORMAL = 1;
    /**分享状态*/
    public static final int JOIN_STATUS_SHARE = 2;
    /**已经加入*/
    public static final int JOIN_STATUS_ORDER = 3;
    /**已经结束*/
    public static final int JOIN_STATUS_END = 4;

    /**
     * Divides by 100 as a float before formatting, so a trPrice of 12345 reaches formatPrice as
     * 123.45.
     */
    public String getTrPrice() {
        return FormatUtils.formatPrice(trPrice / 100f);
    }
}
