/*
 * One public field, holding only the order number of a placed order.
 */
package com.robot.common.entity;

/**
 * 下单结果
 */
public class PayResult {
    public String orderNo;
}
