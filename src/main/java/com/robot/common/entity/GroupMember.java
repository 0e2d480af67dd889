/*
 * One participant of a group buy; memberType takes TYPE_CAPTAIN or TYPE_JOIN, and mobile and name
 * arrive wrapped in objects.
 */
package com.robot.common.entity;

/**
 * 拼团成员
 */

public class GroupMember {
    public static final int TYPE_CAPTAIN = 1;
    public static final int TYPE_JOIN = 2;
    public String groupId;
    public String groupName;
    public String joinAt;
    public int joinType;
    /**参团人类型 1:团长 2:参团人*/
    public int memberType;
    public Mobile mobile;
    public Name name;
    public int userId;
}
