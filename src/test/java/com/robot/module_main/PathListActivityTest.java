/*
 * Walks from the route list to a route's detail. The list must load four routes, with 2001 first.
 * Clicking the first route row starts PathDetailActivity. The detail, built from that same intent,
 * must show the route name and list only open group calls for route 2001.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.TestApp;
import com.robot.common.entity.GroupCall;
import com.robot.common.entity.PathInfo;
import com.robot.module_main.view.GroupingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PathListActivityTest {

    @Test
    public void routeListOpensARouteWithItsOpenGroups() {
        TestApp.start();
        PathListActivity list = Robolectric.buildActivity(PathListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_path);
        BaseQuickAdapter<PathInfo, ?> routes = (BaseQuickAdapter<PathInfo, ?>) rv.getAdapter();
        TestApp.await(() -> routes.getData().size() == 4);
        assertEquals("2001", routes.getData().get(0).id);
        // The adapter counts six items for four routes, so two of its items are not route rows.
        assertEquals(6, routes.getItemCount());

        // Laid out tall enough for every item, so a holder exists for the row to be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Position 1, not 0, opens route 2001, the first data row, so one non-route item sits
        // before the data.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), intent.getComponent().getClassName());

        PathDetailActivity detail = Robolectric.buildActivity(PathDetailActivity.class, intent).setup().get();
        GroupingItemView groups = detail.findViewById(R.id.m_rv_path_detail_grouping);
        // The group view only turns visible once the route's group calls have loaded.
        TestApp.await(() -> groups.getVisibility() == View.VISIBLE);
        assertEquals("杭州西湖+千岛湖3日游", ((android.widget.TextView) detail.findViewById(R.id.m_tv_item_vip_path_name)).getText().toString());
        // The calls are read from the RecyclerView that is the group view's second child.
        List<GroupCall> calls = ((BaseQuickAdapter<GroupCall, ?>) ((RecyclerView) groups.getChildAt(1)).getAdapter()).getData();
        List<String> ids = calls.stream().map(c -> c.id).collect(Collectors.toList());
        // Open call 3001 must be listed and 3003 must not; the ids go into the failure message.
        assertTrue(ids.toString(), ids.contains("3001") && !ids.contains("3003"));
        // Every listed call must belong to route 2001.
        assertTrue(calls.stream().allMatch(c -> "2001".equals(c.routeId)));
    }
}
