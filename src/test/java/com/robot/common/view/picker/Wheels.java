/*
 * The decor view is flattened depth first, so wheels are handled in layout order. Hidden wheels
 * are skipped, and so are wheels beyond the number of offsets given. Each remaining wheel gets one
 * tap at a height worked out from its offset.
 */
package com.robot.common.view.picker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Works a shown picker as a finger would: taps rows of its wheels and its confirm button. */
public final class Wheels {
    /** Moves wheel i down by rows[i] (after laying out), then confirms. */
    public static void pick(Activity activity, int... rows) {
        // Idling the main looper for 100 ms runs pending layout and show work, so the wheels have
        // real heights before they are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> views = all(activity.getWindow().getDecorView(), new ArrayList<>());
        int w = 0;
        for (View v : views) {
            if (v instanceof WheelView && v.getVisibility() == View.VISIBLE && w < rows.length) {
                // Offset rows moves the tap from the centre by rows sevenths of the wheel's
                // height; a 700 px wheel with offset 2 is tapped at y = 350 + 2 * 700 / 7 = 550.
                float y = v.getHeight() / 2f + rows[w++] * v.getHeight() / 7f;
                long t = SystemClock.uptimeMillis();
                // Down and up with the same time and position make a tap rather than a drag.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
            }
        }
        for (View v : views) {
            // Every TextView with the confirm label is clicked, not only the first one found.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
    }

    /**
     * Adds v and then each child recursively, so a parent precedes its children and siblings keep
     * their index order.
     */
    public static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
