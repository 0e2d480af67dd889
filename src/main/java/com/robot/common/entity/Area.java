/*
 * Picker entry for a region tree, where each area can hold nested child areas.
 */
package com.robot.common.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class Area implements IPickerViewData {
    public List<Area> children;
    public String name;
    public String shortName;


    @Override
    public String getPickerViewText() {
        // A name of up to six characters is shown as is; a null or longer name shows shortName
        // instead, which may itself be null.
        if (name != null && name.length() <= 6)
            return name;
        return shortName;
    }
}
