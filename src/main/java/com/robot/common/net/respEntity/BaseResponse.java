package com.robot.common.net.respEntity;

/**
 * Envelope of every server answer: data is set only when success is true.
 */
public class BaseResponse<T> {
    public boolean success;
    public int code;
    public String msg;
    public T data;
}
