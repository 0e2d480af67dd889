/*
 * Plain data holder; linkType decides how link is to be read.
 */
package com.robot.common.entity;

/**
 * 广告/轮播图
 */
public class AdBanner {
    public String img;
    public String title;
    /**
     * 1 网页 2 应用内页面（link为页面编号） 3 景区详情（link为景区id）
     */
    public int linkType;
    public String link;
}
