/*
 * A list of ScenicInfo entries together with a title for it.
 */
package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicInfo;

import java.util.List;

public class SearchRecommResp {
    public List<ScenicInfo> recommendList;
    public String title;
}
