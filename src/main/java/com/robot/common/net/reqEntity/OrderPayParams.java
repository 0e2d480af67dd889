/*
 * Holds a payment order request and implements Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor handle all thirteen instance fields in one
 * fixed order. The two must stay in step, because Parcel data is read by position and a mismatch
 * shifts every later field.
 */
package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayParams implements Parcelable {

    /**
     * Order type codes. Value 4 is not defined here, so an orderType of 4 matches none of these
     * constants.
     */
    public final static int ORDER_TYPE_FIRST = 1;
    public final static int ORDER_TYPE_RENEW = 2;
    public final static int ORDER_TYPE_OPEN_GROUP = 3;
    public final static int ORDER_TYPE_JOIN_GROUP = 5;

    /**
     * Codes for the payChannel field.
     */
    public final static String PAY_TYPE_WX = "WX";
    public final static String PAY_TYPE_ZFB = "AP";

    /**
     * 订单时的购卡人id
     */
    public String openId;
    /**
     * 组id
     */
    public String groupId;
    /**
     * 订单类型1->初次开卡订单、2->续签订单 3开团、5加入团
     */
    public int orderType;
    /**
     * 应付金额，单位：分
     */
    public long amount;
    /**
     * 支付渠道
     */
    public String payChannel;

    /**
     * 增值id
     */
    public long vasId;
    /**
     * 增值名称
     */
    public String vasName;
    /**
     * 增值code
     */
    public String vasCode;
    /**
     * 支付方式
     */
    public String tradeType = "APP";
    /**
     * 支付成功后的业务回调地址
     */
    public String backUrl;
    /**
     * 到店地址
     */
    public String address;
    /**
     * 出行日期
     */
    public String travelDate;

    /**
     * 续签流水号
     */

    public String renewNo;

    public OrderPayParams() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is not declaration order. Adding a field means inserting it at the same
        // position in both this method and the Parcel constructor.
        dest.writeLong(this.amount);
        dest.writeString(this.backUrl);
        dest.writeString(this.openId);
        dest.writeInt(this.orderType);
        dest.writeString(this.payChannel);
        dest.writeString(this.renewNo);
        dest.writeLong(this.vasId);
        dest.writeString(this.vasName);
        dest.writeString(this.tradeType);
        dest.writeString(this.vasCode);
        dest.writeString(this.address);
        dest.writeString(this.groupId);
        dest.writeString(this.travelDate);

    }

    protected OrderPayParams(Parcel in) {
        this.amount = in.readLong();
        this.backUrl = in.readString();
        this.openId = in.readString();
        this.orderType = in.readInt();
        this.payChannel = in.readString();
        this.renewNo = in.readString();
        this.vasId = in.readLong();
        this.vasName = in.readString();
        // The "APP" default applies only in the no-arg constructor. Here tradeType takes whatever
        // was written, including null.
        this.tradeType = in.readString();
        this.vasCode = in.readString();
        this.address = in.readString();
        this.groupId = in.readString();
        this.travelDate = in.readString();

    }

    public static final Parcelable.Creator<OrderPayParams> CREATOR = new Parcelable.Creator<OrderPayParams>() {
        @Override
        public OrderPayParams createFromParcel(Parcel source) {
            return new OrderPayParams(source);
        }

        @Override
        public OrderPayParams[] newArray(int size) {
            return new OrderPayParams[size];
        }
    };
}
