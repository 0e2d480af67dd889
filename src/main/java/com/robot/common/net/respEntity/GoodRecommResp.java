/*
 * Holds two lists from one answer: ScenicExcellent entries and ScenicPath entries.
 */
package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicExcellent;
import com.robot.common.entity.ScenicPath;

import java.util.List;

public class GoodRecommResp {
    public List<ScenicExcellent> goodScenicDtoList;
    public List<ScenicPath> goodLineDtoList;
}
