/*
 * Tests that a horizontal NestHorRecyclerView scrolls when a sideways drag begins on an item that
 * is clickable. A list of 20 items, each 200 px wide and with a click listener, is laid out in an
 * activity, and a drag from x 300 to x 100 is sent to it. A scroll offset above 0 shows that the
 * drag scrolled the list.
 */
package com.robot.common.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NestHorRecyclerViewTest {

    @Test
    public void aSidewaysDragOnAClickableItemScrollsTheList() {
        TestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestHorRecyclerView list = new NestHorRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // 20 items of 200 px make the list 4000 px wide, so it has room to scroll.
                item.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                // A click listener makes each item clickable, so the drag starts on a view that
                // could take the touch itself.
                item.setOnClickListener(v -> { });
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        activity.setContentView(list);
        // Running the looper lets the list lay out its items before touches are sent.
        shadowOf(Looper.getMainLooper()).idle();

        long down = SystemClock.uptimeMillis();
        // The press lands at x 300, inside the second item.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // Ten moves from x 280 to x 100 in steps of 20 px drag 200 px to the left. Event times run
        // from 20 ms to 200 ms after the press, for example 20 ms for x 280.
        for (int x = 280; x >= 100; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        // A drag to the left moves the list forward, so its offset grows above 0.
        assertTrue(list.computeHorizontalScrollOffset() > 0);
    }
}
