/*
 * Tests the order screen's card tab and group tab against orders the test creates directly through
 * the API. buy plays both client and billing: it creates a pay order, has TestApp.SERVER mark it
 * paid, and turns it into a card or a group. pages opens a tab, waits for the first page of up to
 * 20 rows, and pulls up for the next page when needed. The tests check the empty state, paging
 * past 20, the group invite dialog, and giving a card to another phone.
 */
package com.robot.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.TestApp;
import com.robot.common.api.ApiService;
import com.robot.common.api.RetrofitClient;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.module_main.dialogs.ShareCardDialog;
import com.robot.module_main.dialogs.ShareWxDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Its own server (see ActiveVipActivityTest): the cards and groups made here stay out of other tests. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = "server")
public class OrderActivityTest {

    /** Buys with the order marked paid by the test, as the billing side; route null buys a card. */
    private static String buy(String route) throws IOException {
        ApiService api = RetrofitClient.getApiService();
        OrderPayParams params = new OrderPayParams();
        params.payChannel = "WX";
        params.orderType = route == null ? 1 : 3;
        params.amount = route == null ? 19900 : 69900;
        params.vasId = 1;
        params.vasCode = route;
        params.address = "陕西省-西安市-雁塔区";
        // A route order takes the first travel date from the route's detail; a card order sends
        // none.
        params.travelDate = route == null ? null : api.getPathDetail(route).execute().body().data.travelDate.get(0);
        String orderNo = api.createPayOrder(params).execute().body().data.orderNo;
        // The order is marked paid before the generate call, just as a real payment would come
        // first.
        TestApp.SERVER.markPaid(orderNo);
        return route == null ? api.generateVipOrder(orderNo).execute().body().data.cardNo
                : api.generateGroupOrder(orderNo).execute().body().data.groupId;
    }

    private static RecyclerView list(OrderActivity activity, Class<? extends Fragment> tab) {
        // Finds the tab's fragment by class among the activity's fragments; get fails the test if
        // that tab was never created.
        Fragment f = activity.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get();
        RecyclerView rv = f.getView().findViewById(R.id.m_rv_order);
        // Measuring and laying out at 1080 by 5000 gives the list room to bind its rows, so
        // findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** The tab's first page, then the next one by pulling up; returns the first row. */
    private static View pages(int pageType, Class<? extends Fragment> tab, int count) {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("pageType", pageType)).setup().get();
        RecyclerView rv = list(activity, tab);
        // The first page holds at most 20 rows: a count of 21 waits for 20 rows, and a count of 1
        // waits for 1.
        TestApp.await(() -> rv.getAdapter().getItemCount() == Math.min(count, 20));
        if (count > 20) {
            // The test requires autoLoadMore to report that it started a load; the looper then
            // runs for two seconds so the load's delayed work executes.
            assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout_news)).autoLoadMore());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            TestApp.await(() -> rv.getAdapter().getItemCount() == count);
        }
        // The list is laid out again so the first row's holder exists after the new rows have
        // arrived.
        return list(activity, tab).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String started(View view) {
        return shadowOf((Activity) view.getContext()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bothTabsListOwnOrdersPageByPageAndEmptyListLeadsToPurchase() throws IOException {
        TestApp.start();
        TestApp.signIn("13911110051");
        OrderActivity empty = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // With no orders yet, the empty view's open-membership link appears once the load
        // finishes.
        TestApp.await(() -> empty.findViewById(R.id.tv_order_empty_open_vip) != null);
        empty.findViewById(R.id.tv_order_empty_open_vip).performClick();
        // The started activity is read from the order activity, reached through the m_ll_order
        // view's context.
        assertEquals(OpenUpVipActivity.class.getName(), started(empty.findViewById(R.id.m_ll_order)));

        // Twenty-one orders of each kind is one more than a page, so each tab needs a second page.
        for (int i = 0; i < 21; i++) {
            buy(null);
            buy("2004");
        }
        pages(0, VipOrderFragment.class, 21);
        // The invite button on the first group row must open a ShareWxDialog.
        pages(1, GroupOrderFragment.class, 21).findViewById(R.id.m_tv_item_order_group_invite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWxDialog);
    }

    @Test
    public void cardGivenToAnotherPhoneMovesToThatUser() throws IOException {
        TestApp.start();
        TestApp.signIn("13911110041");
        String cardNo = buy(null);
        // With a single card, pages returns its row without pulling up.
        View row = pages(0, VipOrderFragment.class, 1);
        row.findViewById(R.id.m_tv_item_order_active).performClick();
        assertEquals(ActiveVipActivity.class.getName(), started(row));
        row.findViewById(R.id.m_tv_item_order_share).performClick();

        ShareCardDialog dialog = (ShareCardDialog) ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.m_et_dialog_share_phone);
        TextView ok = dialog.findViewById(R.id.m_btn_dialog_ok);
        phone.requestFocus();
        // Ten digits keep the confirm button off; the eleven-digit number set next is accepted.
        phone.setText("1391111004");
        assertFalse(ok.isEnabled());
        phone.setText("13911110042");
        ok.performClick();
        // Confirm first, then share; the dialog closes once the transfer is done.
        dialog.findViewById(R.id.m_btn_dialog_share).performClick();
        TestApp.await(() -> !dialog.isShowing());

        // The success page is started from the order activity, reached through the row's context.
        Intent next = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        ShareCardSuccessActivity success = Robolectric.buildActivity(ShareCardSuccessActivity.class, next).setup().get();
        assertEquals("卡号：" + cardNo, ((TextView) success.findViewById(R.id.m_tv_share_suc_card_no)).getText().toString());
        assertEquals("赠送手机号：13911110042", ((TextView) success.findViewById(R.id.m_tv_share_suc_phone)).getText().toString());
        // The server's record now holds the new phone as the card's revMobile.
        assertEquals("13911110042", RetrofitClient.getApiService().getVipOrders(1).execute().body().data.records.get(0).revMobile);
    }
}
