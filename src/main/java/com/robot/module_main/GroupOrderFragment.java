/*
 * Group-order tab of OrderActivity, built on OrderPageFragment. It fills the shared adapter field
 * with an OrderGroupAdapter and fetches group orders page by page through getGroupOrders. It names
 * EmptyOrderGroupCallback as its empty state and colours the group area of OrderActivity. A tap on
 * an item's child view opens sharing for that group.
 */
package com.robot.module_main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupRecord;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ShareUtil;
import com.robot.common.view.state.EmptyOrderGroupCallback;
import com.robot.module_main.adapter.OrderGroupAdapter;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 开团订单
 */
@PageConfig(useLoadSir = true)
public class GroupOrderFragment extends OrderPageFragment<GroupRecord> {

    public static GroupOrderFragment newInstance() {
        return new GroupOrderFragment();
    }

    @Override
    protected void onContentViewCreated(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.m_rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        OrderGroupAdapter adapter = new OrderGroupAdapter(new ArrayList<>());
        // Stored in the base field so that OrderPageFragment.loadData fills this adapter with each
        // page of results.
        this.adapter = adapter;
        // 拼团中的团可邀请好友参团
        adapter.setOnItemChildClickListener((a, v, position) -> {
            // Any child click in a row shares that group's route image and group id, and the share
            // is tracked under My_order.
            GroupRecord record = adapter.getItem(position);
            ShareUtil shareUtil = new ShareUtil(activity);
            shareUtil.behaviorType = BehaviorParam.Type.My_order;
            shareUtil.share(record.routeImg, record.groupId);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Call<BaseResponse<BasePagingResp<GroupRecord>>> request(int page) {
        // page is the base class's counter, which starts at 1.
        return RetrofitClient.getApiService().getGroupOrders(page);
    }

    @Override
    protected Class<? extends Callback> emptyCallback() {
        return EmptyOrderGroupCallback.class;
    }

    @Override
    protected void setBackground(OrderActivity orderActivity, int color) {
        orderActivity.setGroupBackground(color);
    }
}
