/*
 * Lays out a RecyclerView with LooperLayoutManager and three items of fixed size 100 by 50 inside
 * an exact 1000 by 500 box. It then checks that all three are attached and placed left to right at
 * x = 0, 100 and 200 along the top edge. Measure and layout are called by hand because the list is
 * never added to the activity's window, so no layout pass would run on its own.
 */
package com.robot.module_main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LooperLayoutManagerTest {

    @Test
    public void placesTheItemsSideBySide() {
        TestApp.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LooperLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // The fixed width of 100 px gives the expected left edges of i × 100; binding is
                // empty because only positions are checked.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The 1000 px width fits all three items at once, so the expected child count of 3 does
        // not depend on off-screen items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i * 100, list.getChildAt(i).getLeft());
            assertEquals(0, list.getChildAt(i).getTop());
        }
    }
}
