/*
 * Tests the route tab, tab 2 of MainActivity: it shows the first three routes of page 1, a footer
 * with the count of the rest, and a strip of group calls. It also checks the title colour just
 * short of the scroll threshold and that the footer opens PathListActivity. Expected values are
 * read first through ApiService, and the list is measured and laid out by hand so Robolectric
 * produces real rows to scroll and search.
 */
package com.robot.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.TestApp;
import com.robot.common.api.ApiService;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.PathInfo;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.huiyou.App;
import com.robot.module_main.LoginActivityTest;
import com.robot.module_main.PathListActivity;
import com.robot.module_main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PathFragmentTest {

    @Test
    public void firstRoutesTheCountOfTheRestAndTheGroupStrip() throws Exception {
        App app = LoginActivityTest.fresh();
        ApiService api = RetrofitClient.getApiService();
        // Page 1 is read directly for its total and its first route id.
        BasePagingResp<PathInfo> page = api.getPathList(1).execute().body().data;
        int groupCalls = api.getGroupCalls().execute().body().data.size();
        MainActivity main = MainActivityTest.launch(app);
        MainActivityTest.tap(main, 2);
        RecyclerView list = main.findViewById(R.id.rv_path);
        BaseQuickAdapter<?, ?> routes = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestApp.await(() -> routes.getData().size() > 0);
        // Only three routes are shown, whatever the page size is.
        assertEquals(3, routes.getData().size());
        // just short of the threshold (the scroll offset a quarter of the screen) the title is black
        ViewGroup bar = main.getSupportFragmentManager().findFragmentByTag("PathFragment").requireView().findViewById(R.id.top_title);
        list.scrollToPosition(0);
        // A fixed 720 by 400 layout gives the list real rows, so scrollBy moves it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // The distance is (screen height / 4 − 4) divided by SCROLL_SPEED_FACTOR, then truncated;
        // with a height of 1920 and a factor of 1, that is 476.
        list.scrollBy(0, (int) ((ScreenUtil.getScreenHeight() / 4 - 4) / ScrollSpeedLinearLayoutManager.SCROLL_SPEED_FACTOR));
        // The title is taken by position, as the third child of the top bar.
        assertEquals(Color.BLACK, ((TextView) bar.getChildAt(2)).getCurrentTextColor());
        assertEquals(page.records.get(0).id, ((PathInfo) routes.getData().get(0)).id);
        // every row laid out at once, footers included
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 30000);
        TextView more = list.findViewById(R.id.tv_footer_more_path);
        // For example, a total of 8 gives a footer count of 5.
        assertEquals("此处还有" + (page.total - 3) + "条优质路线", more.getText().toString());
        ViewGroup strip = list.findViewById(R.id.m_rv_make_group);
        // The strip's second child is its RecyclerView; the test waits for it to hold as many
        // items as the server returned.
        TestApp.await(() -> ((RecyclerView) strip.getChildAt(1)).getAdapter().getItemCount() == groupCalls);
        ((View) more.getParent()).performClick();
        assertEquals(PathListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
