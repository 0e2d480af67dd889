/*
 * Drives the help-center screen against the test server. One test checks that the five questions
 * load and that tapping a row's icon shows its answer and then hides it again. The other test
 * points the client at a stopped server and checks the failure view that replaces the list. It
 * then points the client back at TestApp.SERVER, taps that view and sees the list load. Three
 * helpers find the list, find a row's answer and tap a row.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.view.HelpCenterListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpCenterActivityTest {

    private static HelpCenterListView list(HelpCenterActivity page) {
        return page.findViewById(R.id.m_rv_mine_help);
    }

    /**
     * Rows are found by child index, so this only works for rows that are laid out as children of
     * the list; these tests expect five of them, at indexes 0 to 4.
     */
    private static TextView answer(HelpCenterListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.m_tv_item_help_a);
    }

    private static void tap(HelpCenterListView list, int row) {
        list.getChildAt(row).findViewById(R.id.m_iv_item_help).performClick();
        // Idling the main looper for a second after the click lets work posted by the click run
        // before the test reads the answer's visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsTheQuestionsAndATapOpensThenClosesTheAnswer() {
        TestApp.start();
        HelpCenterActivity page = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        HelpCenterListView list = list(page);
        TestApp.await(() -> list.getChildCount() == 5);
        assertEquals("Q：会员卡怎么使用？", ((TextView) list.getChildAt(0).findViewById(R.id.m_tv_item_help_q)).getText().toString());
        assertEquals(View.GONE, answer(list, 1).getVisibility());
        tap(list, 1);
        assertEquals(View.VISIBLE, answer(list, 1).getVisibility());
        assertEquals("A：支付成功后即可在“我的订单”中实名激活。", answer(list, 1).getText().toString());
        tap(list, 1);
        assertEquals(View.GONE, answer(list, 1).getVisibility());
    }

    @Test
    public void withTheServerDownShowsTheFailureAndRetryLoads() throws IOException {
        TestApp.start();
        // Starting a server and stopping it at once gives a base URL where nothing answers, so the
        // help request fails.
        ApiServer down = ApiServer.start(0);
        down.stop();
        RetrofitClient.getInstance().changeHost(down.baseUrl());
        HelpCenterActivity page = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        HelpCenterListView list = list(page);
        ViewGroup states = (ViewGroup) list.getParent();
        // The failure view is taken as the last child of the list's parent, which must be a
        // TextView once the load has failed.
        TestApp.await(() -> states.getChildAt(states.getChildCount() - 1) instanceof TextView);
        TextView failed = (TextView) states.getChildAt(states.getChildCount() - 1);
        assertEquals("加载失败，点击重试", failed.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // The host must be restored before the tap, or the retry would go to the stopped server
        // again.
        RetrofitClient.getInstance().changeHost(TestApp.SERVER.baseUrl());
        failed.performClick();
        TestApp.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 5);
        assertEquals(View.GONE, failed.getVisibility());
    }
}
