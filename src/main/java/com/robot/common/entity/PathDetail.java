/*
 * Route detail that inherits price formatting from Price. It adds the travel dates on offer, the
 * images from the description and the open group-buy calls.
 */
package com.robot.common.entity;

import java.util.List;

public class PathDetail extends Price {

    public String attention;
    public String details;
    public String description;
    public String id;
    public String name;
    public String requirement;
    public String startAt;
    public String endAt;
    /**商户出团限制*/
    public int limitNum;
    public int sortNo;
    public long total;
    /**团期列表*/
    public List<String> travelDate;
    /**线路包含内容描述里填写的图片*/
    public List<String> descImg;
    /**
     * Open groups on this route, as GroupCall entries.
     */
    public List<GroupCall> groupRecordInfoDTOS;

}
