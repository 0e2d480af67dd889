/*
 * Carries a card code and a mobile number for a share request and implements Parcelable for
 * passing between Android components.
 */
package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareCardParams implements Parcelable {


    /**
     * 购卡商品code
     */
    public String cardNo;

    public String mobile;

    public ShareCardParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardNo is written first, then mobile, and the Parcel constructor reads them in the same
        // order. Swapping either side would exchange the two values.
        dest.writeString(this.cardNo);
        dest.writeString(this.mobile);

    }

    protected ShareCardParams(Parcel in) {
        this.cardNo = in.readString();
        this.mobile = in.readString();

    }

    public static final Creator<ShareCardParams> CREATOR = new Creator<ShareCardParams>() {
        @Override
        public ShareCardParams createFromParcel(Parcel in) {
            return new ShareCardParams(in);
        }

        @Override
        public ShareCardParams[] newArray(int size) {
            return new ShareCardParams[size];
        }
    };
}
