/*
 * Scenic tag category that a picker lists by recommendName, along with its sort order, type,
 * slogan and background image.
 */
package com.robot.common.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class ScenicCategory implements IPickerViewData {

    public long classificationId;
    /**标签名称*/
    public String recommendName;
    /**排序*/
    public int sortNo;
    /**标签类型*/
    public String recommendType;
    public String remarks;
    /**精选标签副标题*/
    public String slogan;
    /**精选背景图*/
    public String backImg;


    /**
     * Returns recommendName as is, so a null name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return recommendName;
    }
}
