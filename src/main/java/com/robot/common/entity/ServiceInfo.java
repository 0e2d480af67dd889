/*
 * Service plan with a duration, a unit code for that duration and raw prices that the getters turn
 * into display text.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

public class ServiceInfo {

    public int duration;
    /**
     * 服务时间类型 1:天 2:月 3:年 4:周
     */
    public int durationType;
    public long id;
    public String image;
    public String name;
    public long oriPrice;
    public String oriPriceDesc;
    public long price;
    public String priceHtml;
    public String remark;
    public String serviceUrl;
    public int sortNo;

    /**
     * Maps durationType to a unit character: 2 for month, 3 for year and 4 for week. A value of 1,
     * and any other value including 0, falls to day.
     */
    public String getDurationType() {
        String type = "";
        switch (durationType) {
            case 2:
                type = "月";
                break;
            case 3:
                type = "年";
                break;
            case 4:
                type = "周";
                break;
            default:
                type = "天";
        }
        return type;
    }

    /**
     * Divides by 100 as a float, so an oriPrice of 1990 is formatted from 19.9.
     */
    public String getOriPrice() {
        return FormatUtils.formatPrice(oriPrice / 100f);
    }

    public String getPrice() {
        return FormatUtils.formatPrice(price / 100f);
    }
}
