package com.robot.module_main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingja.loadsir.core.LoadSir;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.ShareCardParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;
import com.robot.module_main.adapter.OrderAdapter;
import com.robot.module_main.dialogs.ShareCardDialog;
import com.robot.module_main.view.OrderEmptyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 卡片订单
 */
public class VipOrderFragment extends BaseFragment {
    public int page = 1;
    private OrderAdapter adapter;

    public static VipOrderFragment newInstance() {
        return new VipOrderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_order;
    }

    @Override
    protected void onContentViewCreated(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.m_rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener((a, v, position) -> {
            VipInfo vipInfo = adapter.getItem(position);
            if (v.getId() == R.id.m_tv_item_order_active) {
                ActiveVipActivity.start(activity, vipInfo);
                BehaviorTracker.getInstance().track(BehaviorParam.Type.My_order, BehaviorParam.ChildType.OrderPage_ActivationBtn_click);
            } else {
                ShareCardParams params = new ShareCardParams();
                params.cardNo = vipInfo.cardNo;
                new ShareCardDialog(activity, params).show();
                BehaviorTracker.getInstance().track(BehaviorParam.Type.My_order, BehaviorParam.ChildType.OrderPage_Gift_click);
            }
        });
        recyclerView.setAdapter(adapter);
        // 空页面带“立即开通”，只有本页需要，所以单独注册
        loadService = LoadSir.beginBuilder().addCallback(new LoadingCallback()).addCallback(new TimeoutCallback())
                .addCallback(new OrderEmptyCallback()).build().register(recyclerView, this::onReload);
    }

    @Override
    public void reload() {
        page = 1;
        loadData(true);
    }

    public void loadData(boolean show) {
        if (show) loadService.showCallback(LoadingCallback.class);
        OrderActivity orderActivity = (OrderActivity) activity;
        Call<BaseResponse<BasePagingResp<VipInfo>>> call = RetrofitClient.getApiService().getVipOrders(page);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<VipInfo>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<VipInfo>> response) {
                BasePagingResp<VipInfo> data = response.data;
                if (data.first) {
                    adapter.setNewData(data.records);
                } else {
                    adapter.addData(data.records);
                }
                boolean empty = adapter.getData().isEmpty();
                if (empty) {
                    loadService.showCallback(OrderEmptyCallback.class);
                } else {
                    loadService.showSuccess();
                }
                orderActivity.setCardBackground(empty ? R.color.white : R.color.vip_page_bg);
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

    /**
     * 赠出的卡不能再激活或赠送，列表从第一页重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event.getAction() == EventAction.ACTION_SHARE_CARD_SUCCESS) {
            page = 1;
            loadData(false);
        }
    }
}
