/*
 * Four public string fields with no logic: a plain data holder.
 */
package com.robot.common.entity;

/**
 * 登录凭证；mobile为加密后的手机号
 */
public class AccessToken {
    public String mobile;
    public String expires_in;
    public String access_token;
    public String pub_key;
}
