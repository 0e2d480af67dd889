/*
 * Status answer read by PayManager, which acts only on paid.
 */
package com.robot.common.net.respEntity;

public class PayResultResp {
    public String orderNo;
    /**
     * 是否已支付
     */
    public boolean paid;
}
