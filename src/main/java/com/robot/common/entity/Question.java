/*
 * A title and its content text, as two public strings.
 */
package com.robot.common.entity;

/**
 * 常见问题
 */
public class Question {
    public String title;
    public String content;
}
