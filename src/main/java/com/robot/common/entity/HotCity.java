/*
 * Plain data holder for one city entry, with no logic.
 */
package com.robot.common.entity;

/**
 * 热门城市
 */
public class HotCity {
    public long id;
    public String name;
    public String img;
    public int linkScenicNum;
}
