/*
 * Holds one eagerly created instance whose scheduled pool has two threads, so every task scheduled
 * through getScheduledExecutor shares them and at most two run at the same time.
 */
package com.robot.common.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One scheduler for the app's repeating background tasks (countdowns, rolling lists).
 */
public class ExecutorManager {

    private static final ExecutorManager instance = new ExecutorManager();
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    public static ExecutorManager getInstance() {
        return instance;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }
}
