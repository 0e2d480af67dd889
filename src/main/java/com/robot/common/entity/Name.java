/*
 * Wrapper holding a name value; nothing formats it.
 */
package com.robot.common.entity;

public class Name {
    public String val;
}
