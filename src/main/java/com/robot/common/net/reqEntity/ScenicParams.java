/*
 * Holds query criteria for a paged scenic-spot list and is passed between components as a
 * Parcelable. The no-arg constructor starts at page 1 with 20 records per page and free set to 1,
 * and callers adjust fields before use. The nullable Long ids go through writeValue and readValue,
 * which keep null distinct from zero. Each boolean is packed as one byte.
 */
package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScenicParams implements Parcelable {
    /**
     * Page numbering starts at 1, not 0.
     */
    public final static int DEFAULT_PAGE = 1;
    public final static int PAGE_SIZE = 20;
    /**
     * 城市
     */
    public String city;
    /**
     * 省份
     */
    public String province;
    /**
     * 是否过滤景点免门票
     */
    public int free;
    /**
     * 搜索关键词
     */
    public String keyword;
    /**
     * 页号
     */
    public int page;
    /**
     * 每页记录数
     */
    public int pageCount;
    /**
     * 景区等级
     */
    public String level;
    /**
     * 特别热门城市id
     */
    public Long hotPopularCityIds;
    /**
     * 是否本城市查询
     */
    public boolean localQuery;
    /**
     * 热门城市  某省或城市
     */
    public String hotPopularCityName;
    /**
     * 热门城市  某省或城市id
     */
    public Long hotCityId;
    /**
     * 特别热门主题id
     */
    public Long popularThemeIds;
    /**
     * 景点分类
     */
    public Long classificationId;


    /**
     * 时间排序
     */
    public boolean clockSort;


    public ScenicParams() {
        this.free = 1;
        this.page = DEFAULT_PAGE;
        this.pageCount = PAGE_SIZE;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeValue(this.hotCityId);
        dest.writeInt(this.free);
        dest.writeString(this.keyword);
        dest.writeInt(this.page);
        dest.writeInt(this.pageCount);
        dest.writeString(this.province);
        dest.writeValue(this.classificationId);
        dest.writeString(this.level);
        // The write order must match the Parcel constructor's read order exactly. For example,
        // clockSort is the byte right after level in both.
        dest.writeByte(this.clockSort ? (byte) 1 : (byte) 0);
        dest.writeValue(this.hotPopularCityIds);
        dest.writeByte(this.localQuery ? (byte) 1 : (byte) 0);
        dest.writeValue(this.popularThemeIds);
        dest.writeString(this.hotPopularCityName);
    }

    protected ScenicParams(Parcel in) {
        // Defaults are set first, then each is replaced by the value read from the parcel. The
        // result therefore matches the sender even when it changed page or pageCount.
        this.free = 1;
        this.page = DEFAULT_PAGE;
        this.pageCount = PAGE_SIZE;
        this.city = in.readString();
        // readValue returns null when null was written, and the cast keeps the field nullable.
        // Unboxing it into a primitive would throw for null.
        this.hotCityId = (Long) in.readValue(Long.class.getClassLoader());
        this.free = in.readInt();
        this.keyword = in.readString();
        this.page = in.readInt();
        this.pageCount = in.readInt();
        this.province = in.readString();
        this.classificationId = (Long) in.readValue(Long.class.getClassLoader());
        this.level = in.readString();
        this.clockSort = in.readByte() != 0;
        this.hotPopularCityIds = (Long) in.readValue(Long.class.getClassLoader());
        this.localQuery = in.readByte() != 0;
        this.popularThemeIds = (Long) in.readValue(Long.class.getClassLoader());
        this.hotPopularCityName = in.readString();
    }

    public static final Parcelable.Creator<ScenicParams> CREATOR = new Parcelable.Creator<ScenicParams>() {
        @Override
        public ScenicParams createFromParcel(Parcel source) {
            return new ScenicParams(source);
        }

        @Override
        public ScenicParams[] newArray(int size) {
            return new ScenicParams[size];
        }
    };
}
