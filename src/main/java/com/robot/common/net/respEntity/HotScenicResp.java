/*
 * Pages of ScenicInfo; records, first, last and total come from BasePagingResp.
 */
package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicInfo;

public class HotScenicResp extends BasePagingResp<ScenicInfo> {
}
