/*
 * A name and its value, held as two public strings.
 */
package com.robot.common.entity;

public class DictMapping {
    public String name;
    public String value;
}
