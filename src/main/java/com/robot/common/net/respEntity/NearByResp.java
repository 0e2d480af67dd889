/*
 * Declares no fields, so an instance carries no values of its own.
 */
package com.robot.common.net.respEntity;

public class NearByResp {
}
