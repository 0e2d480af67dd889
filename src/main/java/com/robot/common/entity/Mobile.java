/*
 * Wrapper for a mobile value that FormatUtils formats for display.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;

public class Mobile {
    public String val;

    public String getMobileByFormat() {
        return FormatUtils.formatMobile(val);
    }
}
