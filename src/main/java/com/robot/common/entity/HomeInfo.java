/*
 * Empty data holder: it declares no fields, so it carries nothing.
 */
package com.robot.common.entity;

public class HomeInfo {
}
