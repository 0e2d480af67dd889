/*
 * LoadSir state page that shows the empty scenic layout and returns false from its reload hook.
 */
package com.robot.common.view.state;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

public class EmptyScenicCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_scenic;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
