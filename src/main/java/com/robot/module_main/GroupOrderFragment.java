package com.robot.module_main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupRecord;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ShareUtil;
import com.robot.common.view.state.EmptyOrderGroupCallback;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;
import com.robot.module_main.adapter.OrderGroupAdapter;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 开团订单
 */
@PageConfig(useLoadSir = true)
public class GroupOrderFragment extends BaseFragment {
    public int page = 1;
    private OrderGroupAdapter adapter;

    public static GroupOrderFragment newInstance() {
        return new GroupOrderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_order;
    }

    @Override
    protected void onContentViewCreated(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.m_rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderGroupAdapter(new ArrayList<>());
        // 拼团中的团可邀请好友参团
        adapter.setOnItemChildClickListener((a, v, position) -> {
            GroupRecord record = adapter.getItem(position);
            ShareUtil shareUtil = new ShareUtil(activity);
            shareUtil.behaviorType = BehaviorParam.Type.My_order;
            shareUtil.share(record.routeImg, record.groupId);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void reload() {
        page = 1;
        loadData(true);
    }

    public void loadData(boolean show) {
        if (show) loadService.showCallback(LoadingCallback.class);
        OrderActivity orderActivity = (OrderActivity) activity;
        Call<BaseResponse<BasePagingResp<GroupRecord>>> call = RetrofitClient.getApiService().getGroupOrders(page);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<GroupRecord>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<GroupRecord>> response) {
                BasePagingResp<GroupRecord> data = response.data;
                if (data.first) {
                    adapter.setNewData(data.records);
                } else {
                    adapter.addData(data.records);
                }
                boolean empty = adapter.getData().isEmpty();
                if (empty) {
                    loadService.showCallback(EmptyOrderGroupCallback.class);
                } else {
                    loadService.showSuccess();
                }
                orderActivity.setGroupBackground(empty ? R.color.white : R.color.vip_page_bg);
                orderActivity.finishLoadMore();
                if (data.last) orderActivity.finishRefresh();
            }

            @Override
            public void onFinished(boolean isEmpty) {
                orderActivity.finishLoadMore();
                if (page > 1) {
                    page--;
                } else {
                    loadService.showCallback(TimeoutCallback.class);
                }
            }
        });
    }
}
