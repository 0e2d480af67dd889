/*
 * A LinearLayoutManager whose scrolling moves 1.15 times the requested distance in either
 * orientation. It also logs and swallows IllegalArgumentException thrown while collecting prefetch
 * positions.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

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
	 public void   collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State  state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
		// An IllegalArgumentException from the framework's prefetch collection is logged and
		// dropped, so scrolling goes on without those prefetch positions.
		try {
			super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
		} catch (IllegalArgumentException e) {
			Logger.e("catch exception"+e.getMessage());
		}
	}

	@Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
    		RecyclerView.State state) {
        // The cast truncates toward zero: dx 10 becomes 11 (from 11.5), dx -10 becomes -11, and dx
        // 1 stays 1.
        int scaled = (int) (SCROLL_SPEED_FACTOR * dx);
        int consumed = super.scrollHorizontallyBy(scaled, recycler, state);
        // When the whole scaled distance is used, the caller's dx is returned so RecyclerView sees
        // its full request consumed; a shorter result at a list edge is passed back unchanged.
        return consumed == scaled ? dx : consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
    		RecyclerView.State state) {
        int scaled = (int) (SCROLL_SPEED_FACTOR * dy);
        int consumed = super.scrollVerticallyBy(scaled, recycler, state);
        // Same rule as the horizontal case: a full scaled scroll reports the original dy.
        return consumed == scaled ? dy : consumed;
    }
}
