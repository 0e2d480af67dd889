/*
 * Turns a Location into ObjectBox property writes. put reads each of the six string fields, pairs
 * it with its property id (or 0 when null), and sends them in two native collect calls; the second
 * also carries the entity's id and returns the key ObjectBox assigned. The Factory lets ObjectBox
 * create cursors inside a transaction, and getId reads the id through Location_'s getter.
 */
package com.robot.common.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Location objects to ObjectBox; property ids come from Location_ and must match MyObjectBox.
 */
public final class LocationCursor extends Cursor<Location> {
     private static final int __ID_lat = Location_.lat.id;
     private static final int __ID_lng = Location_.lng.id;
     private static final int __ID_province = Location_.province.id;
     private static final int __ID_city = Location_.city.id;
     private static final int __ID_address = Location_.address.id;
     private static final int __ID_district = Location_.district.id;
    @Internal
     static final class Factory implements CursorFactory<Location> {
        @Override
        public Cursor<Location> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LocationCursor(tx, cursor, boxStore);
        }
    }
    private static final Location_.LocationIdGetter ID_GETTER = Location_.__ID_GETTER;

    public LocationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Location_.__INSTANCE, boxStore);
    }
    @Override
    public final long getId(Location entity) {
        return ID_GETTER.getId(entity);
    }
    @Override
    public final long put(Location entity) {
         String lat = entity.lat;
         // A property id of 0 marks the slot unused, so a null string is skipped rather than
         // stored.
         int __id1 = lat != null ? __ID_lat : 0;
         String lng = entity.lng;
         int __id2 = lng != null ? __ID_lng : 0;
         String province = entity.province;
         int __id3 = province != null ? __ID_province : 0;
         String city = entity.city;
         int __id4 = city != null ? __ID_city : 0;
        // This collect form holds four strings, so lat, lng, province and city go here and the
        // other two go in the last call.
        collect400000(cursor, 0, 1,__id1, lat, __id2, lng, __id3, province, __id4, city);
         String address = entity.address;
         int __id5 = address != null ? __ID_address : 0;
         String district = entity.district;
         int __id6 = district != null ? __ID_district : 0;
        // The last call carries the two remaining strings and the key.
        long __assignedPk = collect313311(cursor, entity.id, 2,__id5, address, __id6, district, 0, null, 0, null,0, 0,0, 0,0, 0,0, 0,0, 0,0, 0,0, 0.0F,0, 0.0);
        // The key is written back, so a new entity (id 0) gets the id ObjectBox assigned, and a
        // later put of the same object updates it instead of inserting again.
        entity.id=__assignedPk;
        return __assignedPk;
    }
}
