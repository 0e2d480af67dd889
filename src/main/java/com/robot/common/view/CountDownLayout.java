/*
 * Shows a countdown in four coloured TextViews (days, hours, minutes, seconds) separated by
 * colons, ticking once a second on the main thread. startCountdown stores the remaining seconds
 * and calls showTime. showTime cancels any pending tick, then either fires the listener at zero or
 * renders the fields and posts the next tick. Each tick decrements the count and calls showTime
 * again, so only one tick is queued at a time. Detaching from the window cancels the pending tick.
 */
package com.robot.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robot.common.R;

/**
 * Row of TextViews showing a "N天 HH:mm:ss" countdown that ticks every second; at zero it stops
 * and tells its listener.
 */
public class CountDownLayout extends LinearLayout {
    /**
     * Bound to the main looper so each tick runs on the UI thread and may update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView[] units = new TextView[4];
    private long remainSeconds;
    private OnCountdownOverListener overListener;
    /**
     * One second has passed: decrement, then redraw, which also schedules the following tick.
     */
    private final Runnable tick = () -> {
        remainSeconds--;
        showTime();
    };

    public CountDownLayout(Context context) {
        this(context, null);
    }

    public CountDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < units.length; i++) {
            // Colons go only before minutes and seconds; the days cell carries its own "天 "
            // suffix.
            if (i > 1) {
                TextView colon = createTextView();
                colon.setText(":");
                addView(colon);
            }
            units[i] = createTextView();
            units[i].setTextColor(getResources().getColor(R.color.price_color));
            addView(units[i]);
        }
    }

    /**
     * A plain text cell of the row; it uses nothing of a subclass.
     */
    protected TextView createTextView() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(13);
        tv.setTextColor(getResources().getColor(R.color.black_text));
        return tv;
    }

    public void setOnCountdownOverListener(OnCountdownOverListener listener) {
        this.overListener = listener;
    }

    /**
     * Replaces any running countdown; zero or less ends it at once.
     */
    public void startCountdown(long seconds) {
        remainSeconds = seconds;
        showTime();
    }

    private void showTime() {
        // Removing first keeps at most one tick queued when startCountdown interrupts a count that
        // is already running.
        handler.removeCallbacks(tick);
        if (remainSeconds <= 0) {
            if (overListener != null) {
                overListener.onCountdownOver();
            }
            return;
        }
        // Example with 90061 s: 90061/86400 = 1 day, 3661/3600 = 1 h, 61/60 = 1 min and 1 s are
        // left, shown as "1天 01:01:01".
        units[0].setText(remainSeconds / 86400 + "天 ");
        units[1].setText(String.format("%02d", remainSeconds % 86400 / 3600));
        units[2].setText(String.format("%02d", remainSeconds % 3600 / 60));
        units[3].setText(String.format("%02d", remainSeconds % 60));
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing posts the tick again after this; counting resumes only when startCountdown is
        // called again.
        handler.removeCallbacks(tick);
    }

    public interface OnCountdownOverListener {
        void onCountdownOver();
    }
}
