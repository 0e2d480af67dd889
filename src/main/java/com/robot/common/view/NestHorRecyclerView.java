/*
 * A RecyclerView that also claims touch moves going more up or down than sideways since the
 * previous event, while keeping its own drag handling for all other moves. It remembers the last
 * touch point between calls so it can measure each step.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestHorRecyclerView extends RecyclerView {
    protected static final float DELTA_THRESHOLD = 10f;
    protected static final float VELOCITY_THRESHOLD = 100f;
    /**
     * Touch point of the previous event of any kind, so the first move is measured from the down
     * point.
     */
    private int lastX;
    private int lastY;


    public NestHorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Takes over a move that was more vertical than horizontal since the previous event, for
     * example deltaX 3 and deltaY 5. Other moves are left to RecyclerView's own interception,
     * which takes a horizontal drag from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs(x - lastX);
                int deltaY = Math.abs(y - lastY);
                com.orhanobut.logger.Logger.w("deltaX:"+deltaX+" deltaY:"+deltaY);
                // Equal steps, such as 4 and 4, are not claimed here.
                if (deltaY > deltaX) {
                    intercept = true;
                } else {
                    intercept = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastX = x;
        lastY = y;
        // super is on the left so it runs for every event and RecyclerView keeps its own gesture
        // state; the result is true if either check says so.
        return super.onInterceptTouchEvent(ev) || intercept;
    }

    public NestHorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NestHorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
