/*
 * Parcelable holder for a card number and a phone number. The public no-arg constructor makes an
 * empty one; the Parcel constructor and CREATOR rebuild one.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠卡结果
 */
public class ShareInfo implements Parcelable {
    public String cardNo;
    public String mobile;

    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardNo then mobile: the constructor below must read in this same order.
        dest.writeString(this.cardNo);
        dest.writeString(this.mobile);
    }

    protected ShareInfo(Parcel in) {
        this.cardNo = in.readString();
        this.mobile = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
