/*
 * Parcelable data holder for a theme. writeToParcel and the Parcel constructor move the six fields
 * in one fixed order, and CREATOR rebuilds objects from a parcel.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热门主题
 */
public class PopularTheme implements Parcelable {
    public long id;
    public String name;
    public String desc;
    public String img;
    public String imgMin;
    public int linkScenicNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field; a
        // new field must be added at the same place in both.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.img);
        dest.writeString(this.imgMin);
        dest.writeInt(this.linkScenicNum);
    }

    protected PopularTheme(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.desc = in.readString();
        this.img = in.readString();
        this.imgMin = in.readString();
        this.linkScenicNum = in.readInt();
    }

    public static final Creator<PopularTheme> CREATOR = new Creator<PopularTheme>() {
        @Override
        public PopularTheme createFromParcel(Parcel source) {
            return new PopularTheme(source);
        }

        @Override
        public PopularTheme[] newArray(int size) {
            return new PopularTheme[size];
        }
    };
}
