/*
 * Robolectric tests for GroupDetailActivity, reached from a group in the group list, from the
 * GroupCallView strip, or by id alone. On the joining path the test opens the join sheet, checks
 * its prefilled address and travel date, ticks the agreement and submits. The group's record must
 * then show the new join status, and the order must appear in the group orders tab. The user's own
 * open group offers sharing, an ended group shows a disabled button, and a group that never loads
 * ignores activation and payment events.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupCall;
import com.robot.common.entity.PayResult;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.BaseApp;
import com.robot.module_main.dialogs.OpenGroupDialogTest;
import com.robot.module_main.dialogs.ShareWxDialog;
import com.robot.module_main.view.GroupCallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupDetailActivityTest {

    /**
     * Measures and lays out the view at exactly 1080 by 3000 px, so a RecyclerView creates holders
     * for its rows without a window layout pass.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 3000);
    }

    /**
     * Builds the detail screen and waits until the path name text is filled, which the tests take
     * as the group details having loaded.
     */
    static GroupDetailActivity detail(Intent intent) {
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TestApp.await(() -> ((TextView) activity.findViewById(R.id.m_tv_item_vip_path_name)).length() > 0);
        return activity;
    }

    @Test
    public void joiningFromTheGroupListRunsTheSheetAndPaidMakesAMember() throws Exception {
        TestApp.start();
        OpenGroupDialogTest.signIn("13800000002");
        TestApp.payEveryOrder();
        Intent intent = new Intent(BaseApp.getInstance(), GroupListActivity.class).putExtra("pathId", "2002");
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_group_list);
        BaseQuickAdapter<GroupCall, ?> groups = (BaseQuickAdapter<GroupCall, ?>) rv.getAdapter();
        TestApp.await(() -> !groups.getData().isEmpty());
        // Finds group 3002 by id in the loaded data; its holder is then taken at position + 1, one
        // past its index in getData().
        int position = groups.getData().stream().map(g -> g.id).collect(Collectors.toList()).indexOf("3002");
        // Layout is forced first, because before any layout findViewHolderForAdapterPosition finds
        // no holders.
        layout(rv);
        rv.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.m_iv_item_group_join).performClick();

        GroupDetailActivity activity = detail(shadowOf(list).getNextStartedActivity());
        TextView button = activity.findViewById(R.id.m_tv_group_detail_join);
        assertEquals("立即参团", button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_countdown_layout_group).getVisibility());
        button.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet fills in asynchronously; two children in the pay-way group is the sign used
        // here that it is ready.
        TestApp.await(() -> ((ViewGroup) sheet.findViewById(R.id.m_tv_open_group_pay_way)).getChildCount() == 2);
        assertEquals("安徽省黄山市屯溪区", ((TextView) sheet.findViewById(R.id.m_tv_open_group_sel_address)).getText().toString());
        // The expected travel date is read from the group's record through the API client rather
        // than written into the test.
        String date = RetrofitClient.getApiService().getGroupRecordDetail("3002").execute().body().data.travelDate;
        assertEquals(date, ((TextView) sheet.findViewById(R.id.m_tv_open_group_time)).getText().toString());
        View submit = sheet.findViewById(R.id.m_tv_open_group);
        // Submit stays disabled until the agreement box is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) sheet.findViewById(R.id.m_cb_open_group_protocol)).setChecked(true);
        submit.performClick();
        // peekNextStartedActivity waits for the screen that paying opens without consuming its
        // intent.
        TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(2, RetrofitClient.getApiService().getGroupRecordDetail("3002").execute().body().data.joinStatus);
        assertTrue(OpenGroupDialogTest.groupOrdersTab(activity).stream().anyMatch(r -> "3002".equals(r.groupId)));
    }

    @Test
    public void ownGroupFromTheStripOffersTheInviteAndAnEndedGroupNothing() throws Exception {
        TestApp.start();
        OpenGroupDialogTest.signIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The strip is hosted on its own, and its second child is taken as its RecyclerView.
        GroupCallView strip = new GroupCallView(host);
        host.setContentView(strip);
        RecyclerView rv = (RecyclerView) strip.getChildAt(1);
        BaseQuickAdapter<GroupCall, ?> calls = (BaseQuickAdapter<GroupCall, ?>) rv.getAdapter();
        TestApp.await(() -> calls.getData().size() > 0);
        // The first entry must be group 3001, which then opens as the signed-in user's own group.
        assertEquals("3001", calls.getData().get(0).id);
        layout(strip);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_iv_item_group_join).performClick();

        GroupDetailActivity own = detail(shadowOf(host).getNextStartedActivity());
        TextView button = own.findViewById(R.id.m_tv_group_detail_join);
        assertEquals("分享邀请小伙伴加入", button.getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.m_countdown_layout_group).getVisibility());
        button.performClick();
        // For the user's own group, the button opens a ShareWxDialog instead of the join sheet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWxDialog);

        // Group 3003 is opened by id alone and must show the ended label with its button disabled.
        GroupDetailActivity ended = detail(new Intent(host, GroupDetailActivity.class).putExtra("groupId", "3003"));
        button = ended.findViewById(R.id.m_tv_group_detail_join);
        assertEquals("已结束", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void activationOrPaymentFromElsewhereLeavesAGroupNotLoadedAsItIs() {
        // Group id 0 does not load, and the toast polled for below reports that.
        Intent intent = new Intent(TestApp.start(), GroupDetailActivity.class).putExtra("groupId", "0");
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TestApp.await(() -> "该团不存在".equals(ShadowToast.getTextOfLatestToast()));
        // as the bus delivers them, with no details and no join dialog
        activity.onEventMsg(new ActionEvent(EventAction.ACTION_ACTIVE_SUCCESS));
        // A payment result with an order number; with no group loaded, neither event may start
        // another screen.
        PayResult paid = new PayResult();
        paid.orderNo = "V1";
        activity.onEventMsg(new ActionEvent(EventAction.ACTION_PAY_SUCCESS, paid));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
