/*
 * ObjectBox entity storing the user's session and membership state. UserCursor writes its fields,
 * and MyObjectBox declares them in the model. The mobile field holds the form that
 * SecretUtils.decrypt takes, and only getMobile turns it into plain text.
 */
package com.robot.common.entity;

import com.robot.common.utils.FormatUtils;
import com.robot.common.utils.crypto.SecretUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class User {

    public static final int LOGIN_STATUS_ERROR = -1;
    public static final int LOGIN_STATUS_LOGIN = 1;
    public static final int LOGIN_STATUS_LOGOUT = 2;

    /**
     * 普通用户
     */
    public static final int LEVEL_COMMON = 0;
    /**
     * vip 用户
     */
    public static final int LEVEL_VIP = 1;

    /**
     * When id is 0, a put assigns a new key, and UserCursor.put writes that key back into this
     * field.
     */
    @Id
    public long id;
    public String mobile;
    public String expires_in;
    public String access_token;
    /**到期日期*/
    public String endDate;
    /**开卡日期*/
    public String startDate;
    public String userId;
    /**用户 level 0 无 1 为vip用户*/
    public int level;
    public String pub_key;
    public int unActivateNum;
    public String cardNo;
    /**会员剩余可用天数*/
    public int vasDay;
    public long loginTime;
    /**登陆状态*/
    public int loginStatus;


    /**
     * Decrypts first and then formats, so the formatter sees the plain number.
     */
    public String getPhoneByFormat() {
        return FormatUtils.formatMobile(getMobile());
    }

    /**
     * Decrypts on every call; the stored field is never changed here.
     */
    public String getMobile() {
        return SecretUtils.decrypt(mobile);
    }
}
