/*
 * Request body for activating a card; msgId and msgCode carry the SMS id and its code.
 */
package com.robot.common.net.reqEntity;

/**
 * 激活会员卡参数；mobile、name、idCardNo 加密
 */
public class ActiveVipParams {
    public String cardNo;
    public String cdkNo;
    public String mobile;
    public String msgId;
    public String msgCode;
    public String name;
    public String idCardNo;
}
