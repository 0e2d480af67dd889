/*
 * Route summary whose prices are kept private as raw integers and exposed only as formatted
 * strings.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

public class PathInfo {
    public String description;
    public String endAt;
    public String id;
    public String image;
    /**
     * 商户出团限制
     */
    public int limitNum;
    public String name;
    private long oriPrice;
    private long price;
    public int sortNo;
    public String requirement;
    public String startAt;

    /**
     * Divides by 100 as a float, so an oriPrice of 9900 is formatted from 99.0.
     */
    public String getOriPrice() {
        return FormatUtils.formatPrice(oriPrice / 100f);
    }

    public String getPrice() {
        return FormatUtils.formatPrice(price / 100f);
    }
}
