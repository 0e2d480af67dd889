/*
 * Builds the ObjectBox store configuration. builder() wraps the serialized model from getModel and
 * registers the Location_ and User_ metadata, so the store can map both entity classes. The model
 * fixes the id and uid of each entity and property. These must stay in step with Location_, with
 * User_ and with data already stored.
 */
package com.robot.common.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // getModel runs first; entity metadata is then registered on the same builder.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Location_.__INSTANCE);
        builder.entity(User_.__INSTANCE);

        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id is 2, Location, paired with the same uid that Location.id uses
        // below.
        modelBuilder.lastEntityId(2, 5412451391360189638L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder Location = modelBuilder.entity("Location");
        Location.id(2, 5412451391360189638L).lastPropertyId(7, 3448293241511566245L);
        Location.flags(1);
        Location.property("id", 6).id(1, 3012009941687865959L).flags(1);
        Location.property("lat", 9).id(2, 535119817770735246L);
        Location.property("lng", 9).id(3, 5404603369005412864L);
        Location.property("province", 9).id(4, 6120093305641785256L);
        Location.property("city", 9).id(5, 7322206054704727379L);
        Location.property("address", 9).id(6, 4979358650184134824L);
        Location.property("district", 9).id(7, 3448293241511566245L);
        Location.entityDone();

        ModelBuilder.EntityBuilder User = modelBuilder.entity("User");
        // lastPropertyId must name the highest User property id, 15, which is vasDay with its uid.
        // No User property uses id 1, and the ids below are not listed in numeric order.
        User.id(1, 114882110932060076L).lastPropertyId(15, 1707280832208682703L);
        User.flags(1);
        User.property("id", 6).id(2, 7769222779397340446L).flags(1);
        User.property("mobile", 9).id(6, 6584911246991105891L);
        User.property("expires_in", 9).id(5, 5132225590054603888L);
        User.property("access_token", 9).id(11, 5535200775226638189L);
        User.property("endDate", 9).id(7, 3338950802981755997L);
        User.property("startDate", 9).id(8, 5839609451111137305L);
        User.property("userId", 9).id(9, 3571110514798652109L);
        User.property("level", 5).id(10, 2555221888391092540L).flags(4);
        User.property("pub_key", 9).id(12, 5087605690812896764L);
        User.property("unActivateNum", 5).id(13, 6934284847032877700L).flags(4);
        User.property("cardNo", 9).id(14, 666806446639241731L);
        User.property("vasDay", 5).id(15, 1707280832208682703L).flags(4);
        User.property("loginTime", 6).id(3, 6189284236933531147L).flags(4);
        User.property("loginStatus", 5).id(4, 6651784254056381173L).flags(4);
        User.entityDone();

        // Serializes the model into the byte array that BoxStoreBuilder receives.
        return modelBuilder.build();
    }
}
