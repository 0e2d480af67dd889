/*
 * Carries a card or redemption-code lookup result between screens as a Parcelable: writeToParcel
 * flattens the six fields, and the Parcel constructor, reached through CREATOR, rebuilds them in
 * the same order.
 */
package com.robot.common.net.respEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡号/兑换码查询结果
 */
public class CheckCardNoResp implements Parcelable {
    /**
     * 1 兑换码 2 已购买的卡
     */
    public int cdkType;
    public String cardNo;
    public String cdkNo;
    public String serviceTypeDesc;
    public int plusDay;
    /**
     * 手机号下未激活的卡数
     */
    public int virCardNum;

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract: the constructor reads an int, three strings, then two ints
        // in exactly this sequence, so a field added or moved here must be added or moved there
        // too.
        dest.writeInt(this.cdkType);
        dest.writeString(this.cardNo);
        dest.writeString(this.cdkNo);
        dest.writeString(this.serviceTypeDesc);
        dest.writeInt(this.plusDay);
        dest.writeInt(this.virCardNum);
    }

    protected CheckCardNoResp(Parcel in) {
        this.cdkType = in.readInt();
        this.cardNo = in.readString();
        this.cdkNo = in.readString();
        this.serviceTypeDesc = in.readString();
        this.plusDay = in.readInt();
        this.virCardNum = in.readInt();
    }

    public static final Creator<CheckCardNoResp> CREATOR = new Creator<CheckCardNoResp>() {
        @Override
        public CheckCardNoResp createFromParcel(Parcel source) {
            return new CheckCardNoResp(source);
        }

        @Override
        public CheckCardNoResp[] newArray(int size) {
            return new CheckCardNoResp[size];
        }
    };
}
