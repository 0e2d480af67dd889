/*
 * Remaining time split into whole days, hours, minutes and seconds.
 */
package com.robot.common.entity;

public class GroupTimeLeft {
    public long days;
    public long hours;
    public long minutes;
    public long seconds;
}
