/*
 * Base for full-screen popups built from a subclass layout that open below an anchor and keep
 * their height fitted as the navigation bar appears or hides. The constructor inflates
 * getLayoutId, hands the view to initView and registers a global-layout listener on the Activity's
 * decor view. When a visible-bottom change equals the navigation-bar height, onGlobalLayout
 * resizes a showing popup to span from the anchor's bottom to the new visible bottom.
 */
package com.robot.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.robot.common.utils.ScreenUtil;

public abstract class BasePopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private View anchorView;
    protected final LayoutInflater inflater;
    private final View contentView;
    private View decorView;
    private int anchorBottom;
    private int lastVisibleBottom;
    private int visibleBottom;
    private int navBarHeight;
    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
        inflater = LayoutInflater.from(this.context);
        // getLayoutId and initView run inside this superclass constructor, before a subclass's
        // field initializers and constructor body, so they cannot rely on them.
        contentView = inflater.inflate(getLayoutId(), null);
        setContentView(contentView);
        navBarHeight = ScreenUtil.getNavigationBarHeight(this.context);
        // The context must be an Activity; any other type fails this cast.
        decorView = ((Activity) this.context).getWindow().getDecorView();
        // The listener is registered at construction, so visibleBottom is tracked from the start.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        initView(contentView);
    }
    public abstract void initView(View contentView);

    public abstract int getLayoutId();
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        // 获取当前可见区域的屏幕大小
        decorView.getWindowVisibleDisplayFrame(rect);
        visibleBottom = rect.bottom;
        // On the first layout lastVisibleBottom is 0, so the screen height is used instead. For
        // example, a 2000 px screen, a visible bottom of 1880 and a 120 px bar count as a toggle,
        // and an anchor bottom of 300 then gives a height of 1580.
        boolean navBarToggled = (Math.abs((lastVisibleBottom == 0) ? (ScreenUtil.getScreenHeight() - visibleBottom) : (visibleBottom - lastVisibleBottom)) == navBarHeight) &&
                visibleBottom != lastVisibleBottom;
        if (navBarToggled && anchorView != null && isShowing()) {
            update(ViewGroup.LayoutParams.MATCH_PARENT, visibleBottom - anchorBottom);
        }
        lastVisibleBottom = visibleBottom;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the popup is placed by hand with showAtLocation just below the anchor; older
        // versions use the default drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchorView = anchor;
            anchorView.getLocationInWindow(location);
            anchorBottom = location[1] + anchor.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Read now, as no layout pass may have run since construction.
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                setHeight(rect.bottom - anchorBottom);
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorBottom);
        } else {
            super.showAsDropDown(anchor);
        }
    }
}
