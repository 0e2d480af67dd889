/*
 * A horizontal ProgressBar that fakes smooth loading progress on a 0–600 scale by re-posting a
 * tick to a Handler. start clears any running loop and begins ticking: below 50% each tick adds 2
 * and shortens the delay, then steps of 1 come with growing delays, and from 90% the bar holds
 * still. requestStop sets a flag that makes later ticks jump toward the maximum in growing steps,
 * and reaching the maximum calls reset. Each chained tick shares one AtomicLong holding the
 * current delay.
 */
package com.robot.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.robot.common.R;

import java.util.concurrent.atomic.AtomicLong;

public class SmoothProgressBar extends ProgressBar {
    /**
     * Initial tick delay in milliseconds, and the amount added per tick between 75% and 90%.
     */
    private static final long TICK_DELAY_MS = 25;
    /**
     * The phase thresholds below are fractions of this: 50% is 300, 70% is 420, 75% is 450 and 90%
     * is 540.
     */
    private static final int MAX_PROGRESS = 600;
    private Handler handler;
    /**
     * Read by every tick; once true, ticks race to MAX_PROGRESS and then reset the bar.
     */
    private boolean stopRequested;

    public SmoothProgressBar(Context context) {
        this(context, null, android.R.attr.progressBarStyleHorizontal);
        setupDrawable();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setupDrawable();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDrawable();
    }

    private void setupDrawable() {
        setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_h));
    }

    public void start() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // A loop still running is dropped so only one ticks, and an earlier stop request is cleared.
        this.handler.removeCallbacksAndMessages(null);
        this.stopRequested = false;

        setVisibility(View.VISIBLE);
        setMax(MAX_PROGRESS);
        scheduleTick(new AtomicLong(TICK_DELAY_MS));
    }

    public void requestStop() {
        this.stopRequested = true;
        // Without a handler no loop is ticking, so the bar is hidden at once instead of through a
        // tick.
        if (this.handler == null) {
            setVisibility(View.GONE);
        }
    }

    private void scheduleTick(@NonNull final AtomicLong tick_delay_ms) {
        // Returns without posting when reset has cleared the handler.
        if (this.handler == null) {
            return;
        }

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = getProgress();

                if (stopRequested) {
                    if (progress >= MAX_PROGRESS) {
                        reset();
                        return;
                    }


                    tick_delay_ms.decrementAndGet();
                    // The step 10*600/(600-progress) uses integer division and grows as the bar
                    // fills: at 300 it adds 20, at 540 it adds 100, at 590 it adds 600;
                    // setProgress clamps at the maximum, and the next tick sees 600 and resets.
                    setProgress(progress + (10 * MAX_PROGRESS) / (MAX_PROGRESS - progress));

                } else if (progress >= MAX_PROGRESS * 0.90) {
                    // Without a stop request the bar holds from 540 on and keeps re-ticking at the
                    // current delay.
                    setProgress(progress);
                } else if (progress >= MAX_PROGRESS * 0.75) {
                    // Each tick from 450 to 539 adds 25 ms, so the 90 single steps in this band
                    // take progressively longer.
                    tick_delay_ms.set(tick_delay_ms.get() + TICK_DELAY_MS);
                    setProgress(progress + 1);
                } else if (progress >= MAX_PROGRESS * 0.70) {
                    // Entering this band lifts the delay to at least 25 ms before adding 1 ms per
                    // tick.
                    if (tick_delay_ms.get() < TICK_DELAY_MS) {
                        tick_delay_ms.set(TICK_DELAY_MS);
                    }
                    tick_delay_ms.incrementAndGet();
                    setProgress(progress + 1);
                } else if (progress >= MAX_PROGRESS * 0.50) {
                    // The fast phase leaves the delay negative (150 ticks from 25 ms reach -125),
                    // so it is clamped to 0 before 1 ms is added per tick.
                    if (tick_delay_ms.get() <= 0) {
                        tick_delay_ms.set(0);
                    }

                    tick_delay_ms.incrementAndGet();
                    setProgress(progress + 1);
                } else {
                    // From 25 ms the delay drops 1 ms per tick and passes 0 after 25 ticks; the
                    // post treats any negative delay as 0.
                    tick_delay_ms.decrementAndGet();
                    setProgress(progress + 2);
                }

                scheduleTick(tick_delay_ms);
            }
        },tick_delay_ms.get() > 0 ? tick_delay_ms.get() : 0);

    }

    /**
     * Removes pending ticks and drops the handler, so the next start builds a new handler and
     * begins with the stop flag cleared.
     */
    public void reset() {
        setVisibility(View.GONE);
        setIndeterminate(false);

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

        this.handler = null;
        this.stopRequested = false;
    }
}
