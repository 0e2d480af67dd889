/*
 * Scenic route summary with description, image, id and name, inheriting price formatting from
 * Price.
 */
package com.robot.common.entity;

public class ScenicPath extends Price {
    /**线路描述*/
    public String description;
    public String image;
    public String routeId;
    public String routeName;

}
