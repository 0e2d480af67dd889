/*
 * Callbacks that HttpCallback fires to report each request's success, error or empty outcome.
 */
package com.robot.common.api;

public interface RequestListener {
    void onSuccess();

    void onError();

    void onEmpty();
}
