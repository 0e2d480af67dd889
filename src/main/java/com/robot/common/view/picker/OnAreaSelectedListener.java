/*
 * Callback that receives up to three chosen values, any of which may be null.
 */
package com.robot.common.view.picker;

import javax.annotation.Nullable;

public interface OnAreaSelectedListener<T> {

    void onSelected(@Nullable T option1, @Nullable T option2, @Nullable T option3);
}
