/*
 * Parcelable membership card. getValidity turns status into a label, using statusDesc for any
 * status other than 0 and 1. hasGive, canAuth and canShare decide from status and revMobile what
 * the card allows. writeToParcel and the Parcel constructor copy nine fields in the same order.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 会员卡
 */
public class VipInfo implements Parcelable {
    public static final int STATUS_NOT_ACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;

    public String cardNo;
    public String serviceTypeDesc;
    public String buyTime;
    public int surplusDay;
    /**
     * 持卡人手机号
     */
    public String mobile;
    /**
     * 0 未激活 1 已激活，其他为失效，见statusDesc
     */
    public int status;
    public String statusDesc;
    /**
     * 受赠人手机号（此卡已赠出）
     */
    public String revMobile;
    /**
     * 赠卡人手机号（此卡为他人所赠）
     */
    public String giveMobile;
    /**
     * 激活时登录的凭证
     */
    public AccessToken token;

    public VipInfo() {
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getValidity() {
        if (status == STATUS_NOT_ACTIVE) return "未激活";
        if (status == STATUS_ACTIVE) return "已激活";
        // Example: status 2 returns whatever statusDesc holds, which may be null.
        return statusDesc;
    }

    public boolean hasGive() {
        // A card counts as given away once revMobile is non-null and non-empty; giveMobile plays
        // no part here.
        return !TextUtils.isEmpty(revMobile);
    }

    public boolean canAuth() {
        // Example: status 0 with revMobile empty gives true, while status 0 with revMobile set, or
        // status 1, gives false. canShare applies the same test.
        return status == STATUS_NOT_ACTIVE && !hasGive();
    }

    public boolean canShare() {
        return status == STATUS_NOT_ACTIVE && !hasGive();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNo);
        dest.writeString(this.serviceTypeDesc);
        dest.writeString(this.buyTime);
        // surplusDay and status are ints, so they go through writeInt and readInt at the same
        // slots in both methods.
        dest.writeInt(this.surplusDay);
        dest.writeString(this.mobile);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.revMobile);
        dest.writeString(this.giveMobile);
    }

    protected VipInfo(Parcel in) {
        this.cardNo = in.readString();
        this.serviceTypeDesc = in.readString();
        this.buyTime = in.readString();
        this.surplusDay = in.readInt();
        this.mobile = in.readString();
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.revMobile = in.readString();
        this.giveMobile = in.readString();
    }

    public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel source) {
            return new VipInfo(source);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };
}
