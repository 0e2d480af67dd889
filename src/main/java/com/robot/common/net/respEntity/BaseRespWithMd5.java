package com.robot.common.net.respEntity;

/**
 * Answer whose data the client may cache: md5 identifies the data's version.
 */
public class BaseRespWithMd5<T> extends BaseResponse<T> {
    public String md5;
}
