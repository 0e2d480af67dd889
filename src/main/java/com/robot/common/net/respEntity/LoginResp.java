package com.robot.common.net.respEntity;

import com.robot.common.entity.AccessToken;

/**
 * 登录结果：与AccessToken相同的字段
 */
public class LoginResp extends AccessToken {
}
