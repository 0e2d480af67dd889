package com.robot.module_main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.robot.TestApp;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.view.HorRecyclerView;
import com.robot.module_main.view.ScenicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScenicMoreActivityTest {

    @SuppressWarnings("unchecked")
    private static HorRecyclerView<ScenicInfo> recommendations(View v) {
        if (v instanceof HorRecyclerView) return (HorRecyclerView<ScenicInfo>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            HorRecyclerView<ScenicInfo> found = recommendations(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void searchesByKeywordAndRecommendsSpotsWhenNothingMatches() {
        // the home search box opens the full list without extras
        Intent intent = new Intent(TestApp.start(), ScenicMoreActivity.class);
        ScenicMoreActivity activity = Robolectric.buildActivity(ScenicMoreActivity.class, intent).setup().get();
        ScenicListView list = activity.findViewById(R.id.rv_scenic_more);
        TestApp.await(() -> list.getAdapter().getData().size() == 12);

        EditText search = activity.findViewById(R.id.m_et_search);
        search.setText("长城");
        TestApp.await(() -> list.getAdapter().getData().size() == 1);
        assertEquals("八达岭长城", list.getAdapter().getData().get(0).sname);

        search.setText("没有这个景区");
        TestApp.await(() -> list.getAdapter().getData().isEmpty() && recommendations(list) != null
                && recommendations(list).getData() != null && !recommendations(list).getData().isEmpty());
    }
}
