/*
 * ObjectBox cursor that writes a User into the store. put sends the eight string fields in two
 * batches of four, then a final call sends the long and int fields, passes the id and returns the
 * key. Property ids are read once from User_ into static fields, and Factory lets ObjectBox create
 * a cursor for a transaction and native cursor handle.
 */
package com.robot.common.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCursor extends Cursor<User> {
     /**
      * Cached from User_ so each put skips the lookup; these must follow the User_ property ids.
      */
     private static final int __ID_mobile = User_.mobile.id;
     private static final int __ID_expires_in = User_.expires_in.id;
     private static final int __ID_access_token = User_.access_token.id;
     private static final int __ID_endDate = User_.endDate.id;
     private static final int __ID_startDate = User_.startDate.id;
     private static final int __ID_userId = User_.userId.id;
     private static final int __ID_level = User_.level.id;
     private static final int __ID_pub_key = User_.pub_key.id;
     private static final int __ID_unActivateNum = User_.unActivateNum.id;
     private static final int __ID_cardNo = User_.cardNo.id;
     private static final int __ID_vasDay = User_.vasDay.id;
     private static final int __ID_loginTime = User_.loginTime.id;
     private static final int __ID_loginStatus = User_.loginStatus.id;
    @Internal
     static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
    /**
     * Cached id getter that getId uses to read the entity's key.
     */
    private static final User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }
    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }
    @Override
    public final long put(User entity) {
         String mobile = entity.mobile;
         // A null string is paired with property id 0 instead of its real id, so that slot carries
         // no property.
         int __id1 = mobile != null ? __ID_mobile : 0;
         String expires_in = entity.expires_in;
         int __id2 = expires_in != null ? __ID_expires_in : 0;
         String access_token = entity.access_token;
         int __id3 = access_token != null ? __ID_access_token : 0;
         String endDate = entity.endDate;
         int __id4 = endDate != null ? __ID_endDate : 0;
        // The last call is the only one that passes entity.id and returns a key, so it must stay
        // after both string batches.
        collect400000(cursor, 0, 1,__id1, mobile, __id2, expires_in, __id3, access_token, __id4, endDate);
         String startDate = entity.startDate;
         int __id5 = startDate != null ? __ID_startDate : 0;
         String userId = entity.userId;
         int __id6 = userId != null ? __ID_userId : 0;
         String pub_key = entity.pub_key;
         int __id7 = pub_key != null ? __ID_pub_key : 0;
         String cardNo = entity.cardNo;
         int __id8 = cardNo != null ? __ID_cardNo : 0;
				collect400000(cursor, 0, 0,__id5, startDate, __id6, userId, __id7, pub_key, __id8, cardNo);
        // Sends no strings; loginTime goes as the long value and level, unActivateNum, vasDay and
        // loginStatus as ints, and the unused slots get id 0.
        long __assignedPk = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null,__ID_loginTime, entity.loginTime,__ID_level, entity.level,__ID_unActivateNum, entity.unActivateNum,__ID_vasDay, entity.vasDay,__ID_loginStatus, entity.loginStatus,0, 0,0, 0.0F,0, 0.0);
		// Writes the key back, so a new User whose id was 0 holds its assigned key after put.
		entity.id=__assignedPk;
        return __assignedPk;
    }
}
