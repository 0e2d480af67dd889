/*
 * LoadSir error state inflated from layout_error; onReloadEvent returns false so that a tap
 * reaches the registered reload listener.
 */
package com.robot.common.view.state;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }

    /**
     * Taps reload the page.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
