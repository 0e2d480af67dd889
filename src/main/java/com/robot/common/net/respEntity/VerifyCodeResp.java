/*
 * Holds only the message id from a code request.
 */
package com.robot.common.net.respEntity;

public class VerifyCodeResp {
    /**
     * 短信id，登录或激活时与验证码一起提交
     */
    public String id;
}
