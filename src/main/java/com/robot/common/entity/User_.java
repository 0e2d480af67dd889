/*
 * Describes the User entity to ObjectBox. It names the entity and its table, lists every property
 * with its position and model id, and supplies the cursor factory and id getter. The EntityInfo
 * methods at the end only return these static constants.
 */
package com.robot.common.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for User; every id here must match the User model in MyObjectBox.
 */
public final class User_ implements EntityInfo<User> {
 public static final String __DB_NAME = "User";

 /**
  * Same entity id 1 as User.id(1, ...) in MyObjectBox.
  */
 public static final int __ENTITY_ID = 1;

 public static final String __ENTITY_NAME = "User";

 public static final Class<User> __ENTITY_CLASS = User.class;

 /**
  * Hands ObjectBox a factory for UserCursor objects.
  */
 public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

 @Internal
 static final UserIdGetter __ID_GETTER = new UserIdGetter();

 /**
  * Must be created before the Property fields below, since each takes it as owner; static fields
  * initialise in order, so moving it lower would pass null.
  */
 public static final User_ __INSTANCE = new User_();

 /**
  * Positions follow declaration order; the property ids are the ones in MyObjectBox (id is 2).
  */
 public static final Property<User> id = new Property<>(__INSTANCE, 0, 2, long.class, "id", true, "id");

 public static final Property<User> mobile = new Property<>(__INSTANCE, 1, 6, String.class, "mobile");

 public static final Property<User> expires_in = new Property<>(__INSTANCE, 2, 5, String.class, "expires_in");

 public static final Property<User> access_token = new Property<>(__INSTANCE, 3, 11, String.class, "access_token");

 public static final Property<User> endDate = new Property<>(__INSTANCE, 4, 7, String.class, "endDate");

 public static final Property<User> startDate = new Property<>(__INSTANCE, 5, 8, String.class, "startDate");

 public static final Property<User> userId = new Property<>(__INSTANCE, 6, 9, String.class, "userId");

 public static final Property<User> level = new Property<>(__INSTANCE, 7, 10, int.class, "level");

 public static final Property<User> pub_key = new Property<>(__INSTANCE, 8, 12, String.class, "pub_key");

 public static final Property<User> unActivateNum = new Property<>(__INSTANCE, 9, 13, int.class, "unActivateNum");

 public static final Property<User> cardNo = new Property<>(__INSTANCE, 10, 14, String.class, "cardNo");

 public static final Property<User> vasDay = new Property<>(__INSTANCE, 11, 15, int.class, "vasDay");

 /**
  * Position and model id are independent. Example: loginTime is declared thirteenth, so its
  * position is 12, while its model id is 3.
  */
 public static final Property<User> loginTime = new Property<>(__INSTANCE, 12, 3, long.class, "loginTime");

 public static final Property<User> loginStatus = new Property<>(__INSTANCE, 13, 4, int.class, "loginStatus");

 /**
  * Holds the properties in position order, so the element at index n is the property built with
  * position n.
  */
 public static final Property<User>[] __ALL_PROPERTIES = new Property[]{
     id,
     mobile,
     expires_in,
     access_token,
     endDate,
     startDate,
     userId,
     level,
     pub_key,
     unActivateNum,
     cardNo,
     vasDay,
     loginTime,
     loginStatus
 };

 /**
  * id is both the key and the first entry; getIdProperty returns it.
  */
 public static final Property<User> __ID_PROPERTY = id;

 @Override
 public Property<User>[] getAllProperties() {
  return __ALL_PROPERTIES;
 }

 @Override
 public Property<User> getIdProperty() {
  return __ID_PROPERTY;
 }

 @Override
 public CursorFactory<User> getCursorFactory() {
  return __CURSOR_FACTORY;
 }

 @Override
 public IdGetter<User> getIdGetter() {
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
 public Class<User> getEntityClass() {
  return __ENTITY_CLASS;
 }

 @Internal
 static final class UserIdGetter implements IdGetter<User> {
   @Override
   public long getId(User object) {
    // The key is read straight from the public id field; 0 there means the object has no key yet.
    return object.id;
   }
 }
}
