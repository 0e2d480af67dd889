/*
 * Declares no fields, so instances hold no values of their own.
 */
package com.robot.common.net.reqEntity;

public class FrontLogParams {
}
