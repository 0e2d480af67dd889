package com.robot.common.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox entity for the user's place; its ids and uids live in MyObjectBox and must change
 * together with these fields.
 */
@Entity
public class Location {
    @Id
    public long id;
    public String lat;
    public String lng;
    public String province;
    public String city;
    public String address;
    public String district;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }
}
