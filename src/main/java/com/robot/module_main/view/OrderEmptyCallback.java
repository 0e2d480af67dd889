/*
 * A LoadSir placeholder that shows the empty-order layout and, once attached, turns its open-VIP
 * text into a button that starts OpenUpVipActivity.
 */
package com.robot.module_main.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;
import com.robot.module_main.OpenUpVipActivity;

/**
 * 空页面占位
 */

public class OrderEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_order;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.setClickable(false);
        // The context is cast to Activity, so this callback must be registered with a context that
        // is an Activity.
        view.findViewById(R.id.tv_order_empty_open_vip)
                .setOnClickListener(v -> OpenUpVipActivity.start((Activity) context));
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true claims the reload event, so tapping the placeholder does not ask LoadSir
        // to reload.
        return true;
    }
}
