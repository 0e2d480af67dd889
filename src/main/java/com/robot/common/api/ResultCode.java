/*
 * Integer result codes that are compared with response codes; HttpCallback uses
 * SERVER_CONNECT_FAIL to show its own message instead of the server's.
 */
package com.robot.common.api;

/**
 * 结果码
 */

public class ResultCode {

    //请求成功
    public static final int SUCCESS = 200;

    public static final int UNAUTHORIZED = 401;


    //无法连接服务器
    public static final int SERVER_CONNECT_FAIL = -200;

    public static final int ERROR_601 = -601;

    public static final int ERROR_602 = -602;

    public static final int ERROR_603 = -603;

}
