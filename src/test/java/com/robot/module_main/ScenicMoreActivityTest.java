/*
 * Drives ScenicMoreActivity under Robolectric against the test server that TestApp starts, and
 * checks the activity's list adapter data rather than the drawn rows. openAll builds the activity
 * with no extras and blocks until 12 spots are loaded; the other tests build on that state. The
 * tests cover three paths: the loading dialog closing, search driven by text edits with a
 * recommendation strip when a search finds nothing, and a new search after paging that resets to
 * the first page. recommendations finds the strip by walking the list's view tree.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.robot.TestApp;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScenicMoreActivityTest {

    /**
     * Depth-first search that returns v itself, or the first HorRecyclerView among its
     * descendants, or null. The generic cast cannot be checked at runtime, so the element type
     * ScenicInfo is assumed.
     */
    @SuppressWarnings("unchecked")
    private static HorRecyclerView<ScenicInfo> recommendations(View v) {
        if (v instanceof HorRecyclerView) return (HorRecyclerView<ScenicInfo>) v;
        // The instanceof test sits in the loop condition, so a leaf view runs zero iterations and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            HorRecyclerView<ScenicInfo> found = recommendations(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the full list as the home search box does (no extras) and waits for its 12 spots. */
    private static ScenicMoreActivity openAll() {
        Intent intent = new Intent(TestApp.start(), ScenicMoreActivity.class);
        ScenicMoreActivity activity = Robolectric.buildActivity(ScenicMoreActivity.class, intent).setup().get();
        ScenicListView list = activity.findViewById(R.id.rv_scenic_more);
        // The size is checked on the adapter's data, so rows that are loaded but not yet laid out
        // already count.
        TestApp.await(() -> list.getAdapter().getData().size() == 12);
        return activity;
    }

    @Test
    public void theLoadingDialogClosesOnceTheSpotsShow() {
        openAll();
        // Idling the main looper for a second also runs tasks posted with a delay, so a dismissal
        // posted late still happens before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getLatestDialog gives the most recently created dialog, so the instanceof check also
        // shows that no other dialog opened after the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void searchesByKeywordAndRecommendsSpotsWhenNothingMatches() {
        ScenicMoreActivity activity = openAll();
        ScenicListView list = activity.findViewById(R.id.rv_scenic_more);
        EditText search = activity.findViewById(R.id.m_et_search);
        // Only the text is set and nothing is clicked, so the activity has to search when the text
        // changes.
        search.setText("长城");
        TestApp.await(() -> list.getAdapter().getData().size() == 1);
        assertEquals("八达岭长城", list.getAdapter().getData().get(0).sname);

        search.setText("没有这个景区");
        // Each call walks the tree again, and the null checks come first because the strip may not
        // exist yet or may not have its data yet.
        TestApp.await(() -> list.getAdapter().getData().isEmpty() && recommendations(list) != null
                && recommendations(list).getData() != null && !recommendations(list).getData().isEmpty());

        // a second search after one that found nothing shows its spot
        search.setText("故宫");
        TestApp.await(() -> list.getAdapter().getData().size() == 1);
        assertEquals("故宫博物院", list.getAdapter().getData().get(0).sname);
    }

    @Test
    public void searchingAgainAfterMorePagesStartsAtTheFirstPage() {
        ScenicParams params = new ScenicParams();
        // A page size of 5 makes the first load give 5 rows and one load-more give 10, so a reset
        // is visible as a drop from 10 back to 5.
        params.pageCount = 5;
        Intent intent = new Intent(TestApp.start(), ScenicMoreActivity.class).putExtra("scenicParams", params);
        ScenicMoreActivity activity = Robolectric.buildActivity(ScenicMoreActivity.class, intent).setup().get();
        ScenicListView list = activity.findViewById(R.id.rv_scenic_more);
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout_jq);
        TestApp.await(() -> list.getAdapter().getData().size() == 5);
        refresh.autoLoadMore();
        TestApp.await(() -> list.getAdapter().getData().size() == 10);
        activity.findViewById(R.id.m_tv_search_cancel).performClick();
        // The test waits for the size to leave 10, then requires exactly 5, so appending or
        // keeping extra pages both fail.
        TestApp.await(() -> list.getAdapter().getData().size() != 10);
        assertEquals(5, list.getAdapter().getData().size());

        // the keyboard's search key does the same
        refresh.autoLoadMore();
        TestApp.await(() -> list.getAdapter().getData().size() == 10);
        ((EditText) activity.findViewById(R.id.m_et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> list.getAdapter().getData().size() != 10);
        assertEquals(5, list.getAdapter().getData().size());
    }
}
