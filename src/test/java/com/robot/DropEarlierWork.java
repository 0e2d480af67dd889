package com.robot;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Robolectric begins each test by running the main looper before the app exists. Work that an
 * earlier test left on other threads (server answers, image loads) posts to that looper after the
 * test ended, and would run there on that test's views with no app: it is let arrive (until the
 * queue stays still for 50 ms, 1 s at most), then dropped. Registered in META-INF/services.
 */
public final class DropEarlierWork implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Looper main = Looper.getMainLooper();
        if (main == null) return;
        ShadowPausedMessageQueue queue = Shadow.extract(main.getQueue());
        try {
            for (int i = 0, size = -1; i < 20 && size != queue.internalGetSize(); i++) {
                size = queue.internalGetSize();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        queue.reset();
    }
}
