/*
 * Base for priced entities: raw integer amounts are divided by 100 as floats and passed to
 * FormatUtils.formatPrice, so 2550 becomes 25.5.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

/**
 * 金额格式化
 */

public class Price {
    public long oriPrice;
    public long price;


    public String getOriPrice() {
        return FormatUtils.formatPrice(oriPrice / 100f);
    }

    public String getPrice() {
        return FormatUtils.formatPrice(price / 100f);
    }
}
