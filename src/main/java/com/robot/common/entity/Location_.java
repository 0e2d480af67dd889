/*
 * ObjectBox entity metadata for Location: it names the stored entity, lists each property with its
 * ordinal and property id, and gives ObjectBox the cursor factory and id getter it uses to read
 * and write Location objects. MyObjectBox registers __INSTANCE with the store builder. The entity
 * and property ids here must match the ones declared in MyObjectBox.getModel.
 */
package com.robot.common.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Location_ implements EntityInfo<Location> {
 public static final String __DB_NAME = "Location";

 /**
  * Matches Location.id(2, ...) in MyObjectBox.getModel.
  */
 public static final int __ENTITY_ID = 2;

 public static final String __ENTITY_NAME = "Location";

 public static final Class<Location> __ENTITY_CLASS = Location.class;

 public static final CursorFactory<Location> __CURSOR_FACTORY = new LocationCursor.Factory();

 @Internal
 static final LocationIdGetter __ID_GETTER = new LocationIdGetter();

 /**
  * Declared before the properties because each Property constructor receives it; static fields
  * initialize in order, so moving it below them would hand them null.
  */
 public static final Location_ __INSTANCE = new Location_();

 /**
  * Receives ordinal 0 and property id 1, and true marks it as the id property; lat through
  * district follow with ordinal n and property id n plus one.
  */
 public static final Property<Location> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

 public static final Property<Location> lat = new Property<>(__INSTANCE, 1, 2, String.class, "lat");

 public static final Property<Location> lng = new Property<>(__INSTANCE, 2, 3, String.class, "lng");

 public static final Property<Location> province = new Property<>(__INSTANCE, 3, 4, String.class, "province");

 public static final Property<Location> city = new Property<>(__INSTANCE, 4, 5, String.class, "city");

 public static final Property<Location> address = new Property<>(__INSTANCE, 5, 6, String.class, "address");

 public static final Property<Location> district = new Property<>(__INSTANCE, 6, 7, String.class, "district");

 /**
  * Listed in ordinal order, 0 to 6.
  */
 public static final Property<Location>[] __ALL_PROPERTIES = new Property[]{
     id,
     lat,
     lng,
     province,
     city,
     address,
     district
 };

 public static final Property<Location> __ID_PROPERTY = id;

 @Override
 public Property<Location>[] getAllProperties() {
  return __ALL_PROPERTIES;
 }

 @Override
 public Property<Location> getIdProperty() {
  return __ID_PROPERTY;
 }

 @Override
 public CursorFactory<Location> getCursorFactory() {
  return __CURSOR_FACTORY;
 }

 @Override
 public IdGetter<Location> getIdGetter() {
  return __ID_GETTER;
 }

 @Override
 public String getDbName() {
  return __DB_NAME;
 }

 @Override
 public int getEntityId() {
  return __ENTITY_ID;
 }

 @Override
 public String getEntityName() {
  return __ENTITY_NAME;
 }

 @Override
 public Class<Location> getEntityClass() {
  return __ENTITY_CLASS;
 }

 @Internal
 static final class LocationIdGetter implements IdGetter<Location> {
   @Override
   public long getId(Location object) {
    // Reads the public id directly; a value of 0 marks an object that ObjectBox has not stored
    // yet.
    return object.id;
   }
 }
}
