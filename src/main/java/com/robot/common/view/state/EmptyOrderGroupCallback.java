/*
 * LoadSir state page that shows the empty order-group layout; its reload hook returns true, where
 * the scenic one returns false.
 */
package com.robot.common.view.state;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

public class EmptyOrderGroupCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_order_group;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
