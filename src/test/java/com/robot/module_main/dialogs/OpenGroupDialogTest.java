/*
 * Tests the open-group sheet that the button on PathDetailActivity opens. A paid order creates a
 * group that the server lists and the group orders tab shows; an unpaid order gives a payment
 * toast and no group; a signed-out user is told to log in, and a member without VIP is sent to
 * OpenUpVipActivity after confirming. The usual path is signIn, then detail (which opens the
 * sheet), then fillSheet, then submit, then groupOrdersTab. route and the Retrofit calls read the
 * server's state synchronously, so the results are checked against the server and not only against
 * the UI.
 */
package com.robot.module_main.dialogs;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.TestApp;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupRecord;
import com.robot.common.entity.PathDetail;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.view.dialog.ConfirmDialog;
import com.robot.common.view.picker.AreaCache;
import com.robot.module_main.GroupOrderFragment;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.PathDetailActivity;
import com.robot.module_main.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OpenGroupDialogTest {

    /**
     * Runs synchronously on the calling thread and unwraps the response's data field.
     */
    static PathDetail route(String id) throws IOException {
        return RetrofitClient.getApiService().getPathDetail(id).execute().body().data;
    }

    /** Signs in and takes the level from the server, as the app does after login. */
    public static void signIn(String mobile) throws IOException {
        TestApp.signIn(mobile);
        User user = BaseApp.getInstance().getCurrentUser();
        // Only level is overwritten before saving, so the other fields that TestApp.signIn stored
        // are kept.
        user.level = RetrofitClient.getApiService().getUserInfo().execute().body().data.level;
        BaseApp.getInstance().saveUser(user);
    }

    static PathDetailActivity detail(String id) {
        Intent intent = new Intent(BaseApp.getInstance(), PathDetailActivity.class).putExtra("pathId", id);
        PathDetailActivity activity = Robolectric.buildActivity(PathDetailActivity.class, intent).setup().get();
        // An enabled button means the detail page finished loading; the toast reset then limits
        // later toast checks to what the click causes.
        TestApp.await(() -> activity.findViewById(R.id.m_tv_path_detail_kt).isEnabled());
        ShadowToast.reset();
        activity.findViewById(R.id.m_tv_path_detail_kt).performClick();
        return activity;
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly; contentEquals also
     * compares styled CharSequence text.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Picks the first channel, area and date the sheet offers; submit is on only with the protocol ticked. */
    public static Dialog fillSheet(PathDetail route) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        TagFlowLayout channels = sheet.findViewById(R.id.m_tv_open_group_pay_way);
        // The area picker needs the cached areas, so the test waits for them and for both payment
        // channel tags.
        TestApp.await(() -> channels.getChildCount() == 2 && AreaCache.getInstance().getAreas() != null);
        View decor = sheet.getWindow().getDecorView(), submit = sheet.findViewById(R.id.m_tv_open_group);
        assertTrue(find(channels, "微信支付") != null && find(channels, "支付宝") != null);
        sheet.findViewById(R.id.m_tv_open_group_sel_address).performClick();
        // The picker's confirm button is found by its text anywhere in the sheet's window;
        // accepting the picker's initial choice gives the address asserted next.
        find(decor, "确定").performClick();
        assertEquals("北京市北京市东城区", ((TextView) sheet.findViewById(R.id.m_tv_open_group_sel_address)).getText().toString());
        sheet.findViewById(R.id.m_tv_open_group_time).performClick();
        find(decor, "确定").performClick();
        // Accepting the date picker unchanged selects the route's first travel date.
        assertEquals(route.travelDate.get(0), ((TextView) sheet.findViewById(R.id.m_tv_open_group_time)).getText().toString());
        // Submit stays disabled until the protocol box is ticked, even with every other field
        // filled.
        assertFalse(submit.isEnabled());
        ((CheckBox) sheet.findViewById(R.id.m_cb_open_group_protocol)).setChecked(true);
        assertTrue(submit.isEnabled());
        return sheet;
    }

    /** After a paid order, the activity opens the group orders tab; its list holds the group. */
    public static List<GroupRecord> groupOrdersTab(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so callers must not take it
        // first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // pageType 1 is the value that selects the group orders tab.
        assertEquals(1, intent.getIntExtra("pageType", -1));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // get() throws if OrderActivity did not add a GroupOrderFragment.
        Fragment tab = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GroupOrderFragment).findFirst().get();
        BaseQuickAdapter<GroupRecord, ?> list = (BaseQuickAdapter<GroupRecord, ?>) ((RecyclerView) tab.getView().findViewById(R.id.m_rv_order)).getAdapter();
        TestApp.await(() -> !list.getData().isEmpty());
        return list.getData();
    }

    @Test
    public void paidMakesTheGroupAndTheOrdersTabShowsIt() throws IOException {
        TestApp.start();
        signIn("13800000002");
        // Called before the order is placed, so it applies to the order submitted below.
        TestApp.payEveryOrder();
        PathDetailActivity activity = detail("2004");
        fillSheet(route("2004")).findViewById(R.id.m_tv_open_group).performClick();
        // peek leaves the intent queued, so groupOrdersTab can still take it.
        TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The test treats the first record on page 1 of the user's group orders as the group just
        // made.
        GroupRecord made = RetrofitClient.getApiService().getGroupOrders(1).execute().body().data.records.get(0);
        assertEquals("2004", made.routeId);
        assertEquals("北京市", made.province);
        assertEquals(1, made.memberType);
        assertTrue(route("2004").groupRecordInfoDTOS.stream().anyMatch(g -> g.id.equals(made.groupId)));
        assertTrue(groupOrdersTab(activity).stream().anyMatch(r -> r.groupId.equals(made.groupId)));
    }

    @Test
    public void unpaidMakesNoGroup() throws IOException {
        TestApp.start();
        signIn("13800000002");
        PathDetailActivity activity = detail("2003");
        Dialog sheet = fillSheet(route("2003"));
        // Cleared again so the wait below sees only toasts that follow the submit click.
        ShadowToast.reset();
        sheet.findViewById(R.id.m_tv_open_group).performClick();
        TestApp.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("支付"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Route 2003 still has no groups, so the failed payment left nothing on the server.
        assertEquals(0, route("2003").groupRecordInfoDTOS.size());
    }

    @Test
    public void signedOutMustLogInAndAMemberWithoutVipIsSentToPurchase() throws Exception {
        TestApp.start();
        BaseApp.getInstance().getCurrentUser();
        // Clears the session so the detail page sees a signed-out user.
        BaseApp.getInstance().clearUserSession();
        PathDetailActivity activity = detail("2003");
        TestApp.await(() -> ShadowToast.showedToast("请先登录后再操作"));
        // A signed-out user gets only the toast and no sheet or dialog.
        assertNull(ShadowDialog.getLatestDialog());

        signIn("13800000001");
        // onActivityResult is protected, so it is called by reflection; invoke dispatches to
        // PathDetailActivity's override, here with request code 4 and RESULT_OK.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 4, Activity.RESULT_OK, new Intent());
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(com.robot.common.R.id.tv_dialog_ok).performClick();
        assertEquals(OpenUpVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
