/*
 * Payment channel option with a code, labels and an icon; sortNo is kept as text.
 */
package com.robot.common.entity;

public class PayChannel {
    public String code;
    public String desc;
    public String icon;
    public String name;
    public String sortNo;
}
