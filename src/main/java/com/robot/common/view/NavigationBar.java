/*
 * Builds four equal-width text tabs in code, each with a round coloured dot drawn above its title.
 * currentTab holds the selected index, and showSelection repaints every tab's dot, text colour and
 * selected state from it. A tap goes through setCurrentTab. If the index is already current it
 * calls onTabReselected; otherwise it updates the selection and calls onTabSelected. The selected
 * index is saved and restored with the view state, without notifying the listener.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robot.common.utils.DensityUtil;

/**
 * The main screen's bottom bar of four tabs; a tap selects a tab, a tap on the selected one
 * reselects it. The icons are plain dots in the tab's state colour.
 */
public class NavigationBar extends LinearLayout {
    private static final String[] TITLES = {"会员", "景区", "路线", "我的"};
    /**
     * ARGB colours for the selected and the unselected dot and title.
     */
    private static final int SELECTED = 0xFFE9B052, NORMAL = 0xFF8A8C8F;
    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * Starts at 0, so the first tab shows as selected and a first setCurrentTab(0) counts as a
     * reselect.
     */
    private int currentTab;
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabReselected(int index);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablePadding(DensityUtil.dp2px(2));
            final int index = i;
            tab.setOnClickListener(v -> setCurrentTab(index));
            // A width of 0 with weight 1 splits the bar's width equally among the four tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        showSelection();
    }

    private void showSelection() {
        // Each repaint builds a new oval drawable for every tab, coloured to match that tab's
        // text.
        int size = DensityUtil.dp2px(22);
        for (int i = 0; i < tabs.length; i++) {
            int color = i == currentTab ? SELECTED : NORMAL;
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(color);
            icon.setSize(size, size);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            tabs[i].setTextColor(color);
            tabs[i].setSelected(i == currentTab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        if (index == currentTab) {
            if (listener != null) listener.onTabReselected(index);
            return;
        }
        // The selection is repainted before the listener runs, so the listener already sees the
        // new state.
        currentTab = index;
        showSelection();
        if (listener != null) listener.onTabSelected(index);
    }

    public int getTabContainerHeight() {
        // getHeight() is 0 before the first layout, so the height requested in the layout params
        // is used instead.
        return getHeight() > 0 ? getHeight() : getLayoutParams().height;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("tab", currentTab);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // Restoring repaints the tabs but does not call the listener.
        currentTab = bundle.getInt("tab");
        showSelection();
    }
}
