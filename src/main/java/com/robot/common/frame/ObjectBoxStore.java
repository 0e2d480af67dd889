/*
 * Lazily builds one BoxStore per process with double-checked locking, and the volatile field
 * publishes the finished store to other threads. BaseApp.getInstance() must already be set, which
 * happens early in BaseApp.onCreate, before the first call.
 */
package com.robot.common.frame;

import com.robot.common.entity.MyObjectBox;

import io.objectbox.BoxStore;

public class ObjectBoxStore {
    private static volatile BoxStore boxStore;

    public static BoxStore getBoxStore() {
        if (boxStore == null) {
            synchronized (ObjectBoxStore.class) {
                if (boxStore == null) {
                    boxStore = MyObjectBox.builder().androidContext(BaseApp.getInstance().getApplicationContext()).build();
                }
            }

        }
        return boxStore;
    }
}
