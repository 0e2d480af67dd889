package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.a.j;

/**
 * Scrolls 1.15 times the requested distance in both directions.
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    public static final double SCROLL_SPEED_FACTOR = 1.15;


    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollSpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

	@Override
	 public void   a(int dx, int dy, RecyclerView.a0  state, RecyclerView.LayoutManager.c_2 layoutPrefetchRegistry) {
		// An IllegalArgumentException from the superclass call is logged and not rethrown.
		try {
			super.a(dx, dy, state, layoutPrefetchRegistry);
		} catch (IllegalArgumentException e) {
			j.b("catch exception"+e.getMessage());
		}
	}

	@Override
    public int a(int dx, RecyclerView.v recycler,
    		RecyclerView.a0 state) {
        // A dx of 100 becomes 115, and the cast truncates, so 3 becomes 3. When the full scaled
        // amount is consumed, the original dx is returned so the caller sees its request met;
        // otherwise the smaller consumed amount is returned.
        int scrolled = (int) (SCROLL_SPEED_FACTOR * dx);
        int scrollRange = super.a(scrolled, recycler, state);
        return scrollRange == scrolled ? dx : scrollRange;
    }

    @Override
    public int b(int dy, RecyclerView.v recycler,
    		RecyclerView.a0 state) {
        int scrolled = (int) (SCROLL_SPEED_FACTOR * dy);
        int scrollRange = super.b(scrolled, recycler, state);
        return scrollRange == scrolled ? dy : scrollRange;
    }
}
