/*
 * Shows one group-buy record loaded by its id and drives the join flow from it. loadData fetches
 * the detail, bindData fills the views and sets the join button's label and state from joinStatus,
 * and onJoinClick acts on that same status: it opens the join dialog, shares the group, or opens
 * the order list. A payment success event while the dialog exists closes it and sends the order
 * number to the server, after which the user goes to the orders. Once that join request gets a
 * response, every later resume reloads the detail.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupDetail;
import com.robot.common.entity.PayResult;
import com.robot.common.event.ActionEvent;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ShareUtil;
import com.robot.module_main.dialogs.OpenGroupDialog;
import com.robot.module_main.view.GroupCountdownView;
import com.robot.module_main.view.RollingRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EventBusConfig(useEventBus = true)
@PageConfig(useLoadSir = true)
public class GroupDetailActivity extends BaseActivity {

    private RoundedImageView tourImageView;
    private TextView groupNameView;
    private TextView originalPriceView;
    private TextView priceView;
    private TextView conditionView;
    private TextView descView;
    private RoundedImageView avatarView;
    private TextView phoneView;
    private TextView openTimeView;
    private TextView numView;
    private GroupCountdownView countdownView;
    private RollingRecyclerView memberList;
    private TextView joinButton;
    /**
     * Created on the first join click and reused; its presence also marks that a payment event
     * belongs to this page.
     */
    private OpenGroupDialog joinDialog;
    private String groupId;
    /**
     * Set once a join request gets a response; nothing clears it, so from then on every onResume
     * reloads the detail.
     */
    private boolean needRefresh;
    /**
     * Null until the first successful load; onJoinClick and the event handler read its joinStatus.
     */
    private GroupDetail groupDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_group_detail;
    }

    @Override
    protected String getTitleText() {
        return "拼团详情";
    }

    public static void start(@NonNull Context context, @NonNull String groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The id is kept for the detail request, the join dialog and the share link.
        groupId = getIntent().getStringExtra("groupId");
        memberList = findViewById(R.id.m_rv_group_detail_member);
        groupNameView = findViewById(R.id.m_tv_item_vip_path_name);
        originalPriceView = findViewById(R.id.m_tv_path_detail_price_origin);
        priceView = findViewById(R.id.m_tv_path_detail_price);
        conditionView = findViewById(R.id.m_tv_path_detail_condition);
        descView = findViewById(R.id.m_tv_item_vip_path_desc);
        tourImageView = findViewById(R.id.m_iv_item_group_detail_icon);
        avatarView = findViewById(R.id.m_iv_group_detail_avatar);
        phoneView = findViewById(R.id.m_tv_group_detail_phone);
        openTimeView = findViewById(R.id.m_tv_group_detail_open_time);
        numView = findViewById(R.id.m_tv_group_detail_num);
        countdownView = findViewById(R.id.m_countdown_layout_group);

        // setFlags replaces all paint flags with the strike-through flag, which also clears
        // anti-aliasing, so the next line turns it back on.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceView.getPaint().setAntiAlias(true);

        findViewById(R.id.m_rl_group_detail).setOnClickListener(view -> {
            // Only a route with status 1 opens its detail; clicks before loading or for other
            // statuses are ignored.
            if (groupDetail != null && groupDetail.routeStatus == 1) {
                PathDetailActivity.start(GroupDetailActivity.this, groupDetail.routeId);
            }
        });

        joinButton = findViewById(R.id.m_tv_group_detail_join);
        joinButton.setOnClickListener(view -> onJoinClick());
        // The button stays disabled until bindData gets a non-null detail, which keeps onJoinClick
        // from reading a null groupDetail.
        joinButton.setEnabled(false);
    }

    private void onJoinClick() {
        // Only the three known statuses act; any other status does nothing. The dialog is built
        // with the detail loaded at the first click and is reused afterwards.
        switch (groupDetail.joinStatus) {
            case GroupDetail.JOIN_STATUS_NORMAL:
                if (joinDialog == null) {
                    joinDialog = new OpenGroupDialog(this, groupDetail, groupId);
                }
                joinDialog.show();
                break;
            case GroupDetail.JOIN_STATUS_SHARE:
                new ShareUtil(this).share(groupDetail.tourRouteImg, groupId);
                break;
            case GroupDetail.JOIN_STATUS_ORDER:
                OrderActivity.start(this, OrderActivity.TYPE_GROUP);
                break;
        }
    }

    @Override
    public void loadData(boolean show) {
        super.loadData(show);
        Call<BaseResponse<GroupDetail>> call = RetrofitClient.getApiService().getGroupRecordDetail(groupId);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<GroupDetail>>(this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<GroupDetail> resp) {
                // The response detail replaces the stored one, and the member list is fed
                // separately from bindData.
                groupDetail = resp.data;
                bindData(groupDetail);
                memberList.setData(groupDetail.groupJoinRecordList);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // bindData(null) disables the join button and passes null to the countdown view,
                // and the member list receives null as well.
                bindData(null);
                memberList.setData(null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            // After payment the dialog is closed and the order is checked with the server. Without
            // the join dialog, the payment was made elsewhere and is not this page's.
            case ACTION_PAY_SUCCESS:
                if (joinDialog != null) {
                    joinDialog.dismiss();
                    // The event data is expected to be a PayResult; handlePayResult turns a null
                    // result or a missing order number into a toast.
                    handlePayResult((PayResult) event.getData());
                }
                break;
            case ACTION_ACTIVE_SUCCESS:
                // Repeats the join action for the current status once activation succeeds, when
                // the details have loaded.
                if (groupDetail != null) onJoinClick();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a join, coming back from the order list reloads the detail so the status and
        // member count are current.
        if (needRefresh) {
            loadData(true);
        }
    }

    private void bindData(GroupDetail groupDetail) {
        // The countdown view is given the detail before the null check, so it also receives null.
        countdownView.bindDetail(groupDetail);
        if (groupDetail != null) {
            GlideUtil.load(groupDetail.avatar, avatarView);
            GlideUtil.load(groupDetail.tourRouteImg, tourImageView);
            groupNameView.setText(groupDetail.groupName);
            // For example, an original price of 99 is shown as "99元", struck through by the paint
            // flag set in initView.
            originalPriceView.setText(groupDetail.getOriPrice() + "元");
            priceView.setText(groupDetail.getPrice());
            // A requirement of 5 shows "满5开团".
            conditionView.setText("满" + groupDetail.requirement + "开团");
            descView.setText(groupDetail.description);
            phoneView.setText(groupDetail.mobile.getMobileByFormat());
            openTimeView.setText(groupDetail.startAt + "开团");

            joinButton.setEnabled(true);
            // Each known status gets its own label; any other value leaves the button disabled
            // with the ended label.
            switch (groupDetail.joinStatus) {
                case GroupDetail.JOIN_STATUS_NORMAL:
                    joinButton.setText("立即参团");
                    break;
                case GroupDetail.JOIN_STATUS_SHARE:
                    joinButton.setText("分享邀请小伙伴加入");
                    break;
                case GroupDetail.JOIN_STATUS_ORDER:
                    joinButton.setText("查看订单");
                    break;
                default:
                    joinButton.setEnabled(false);
                    joinButton.setText("已结束");
                    break;
            }

            // Counts still missing show a highlighted shortfall; once joinNum reaches limitNum the
            // group is shown as formed.
            if (groupDetail.limitNum > groupDetail.joinNum) {
                // With limitNum 5 and joinNum 3 the text is the 2-character prefix, "2" and the
                // 12-character suffix, 15 characters in all, so substring(2, 3) below yields "2";
                // a count of 12 gives substring(2, 4) and "12".
                String text = "还差" + (groupDetail.limitNum - groupDetail.joinNum) + "人，快呼唤小伙伴参加吧！";
                numView.setText(text);
                // the missing member count between the fixed prefix and suffix
                String highlightText = text.substring(2, text.length() - 12);
                setHighlightText(numView, R.color.price_color, highlightText);
            } else {
                numView.setText("已成团,可继续参团!");
            }
        } else {
            joinButton.setEnabled(false);
        }
    }

    private void handlePayResult(PayResult payResult) {
        // Without an order number there is nothing to confirm with the server, so no request is
        // made.
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        // The order number from the payment is sent to join the group; both a data response and an
        // empty response lead to the order list.
        Call<BaseResponse> call = RetrofitClient.getApiService().joinGroup(payResult.orderNo);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse orderResult) {
                needRefresh = true;
                hideLoading();
                OrderActivity.start(GroupDetailActivity.this, OrderActivity.TYPE_GROUP);
            }

            @Override
            public void onEmpty() {
                // An empty response is handled the same way as data: the page is marked for
                // refresh and the order list opens.
                needRefresh = true;
                hideLoading();
                OrderActivity.start(GroupDetailActivity.this, OrderActivity.TYPE_GROUP);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                hideLoading();
            }
        });
    }

    private void setHighlightText(TextView textView, @ColorRes int colorRes, String highlightStr) {
        textView.setEnabled(false);
        // Only a non-empty string is coloured, with the given color resource and no underline,
        // through the link builder.
        if (!TextUtils.isEmpty(highlightStr)) {
            Link link = new Link(highlightStr);
            link.setTextColor(getResources().getColor(colorRes));
            link.setUnderlined(false);
            LinkBuilder.on(textView).addLink(link).build();
        }
    }
}
