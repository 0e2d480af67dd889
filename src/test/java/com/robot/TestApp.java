package com.robot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.robot.common.utils.SettingsManager;
import com.robot.huiyou.App;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The app's tests start it as Android would, pointed at the server stand-in: the server setting
 * is written into the app's preferences before the app is created (test classes use
 * {@code @LazyApplication(LazyLoad.ON)}).
 */
public final class TestApp {
    public static final ApiServer SERVER;

    static {
        try {
            SERVER = ApiServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static App start() {
        try {
            Path prefs = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists("com.robot.huiyou-dataDir").resolve("shared_prefs");
            Files.createDirectories(prefs);
            Files.write(prefs.resolve(SettingsManager.PREFS_NAME + ".xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                    + "<map><string name=\"" + SettingsManager.KEY_SERVER_URL + "\">" + SERVER.baseUrl() + "</string></map>\n").getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
