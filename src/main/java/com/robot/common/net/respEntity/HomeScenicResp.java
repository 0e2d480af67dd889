/*
 * Holds four lists delivered together: banners, scenic entries, cities and themes, each typed by
 * its entity class.
 */
package com.robot.common.net.respEntity;

import com.robot.common.entity.AdBanner;
import com.robot.common.entity.HotCity;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;

import java.util.List;

public class HomeScenicResp {
    public List<AdBanner> banners;
    public List<ScenicInfo> hotScenes;
    public List<HotCity> hotCitys;
    public List<PopularTheme> popularThemes;
}
