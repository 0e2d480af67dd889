/*
 * Card-order tab of OrderActivity: it lists the user's VIP cards through getVipOrders and
 * OrderAdapter. It registers its own LoadSir service on the list, with OrderEmptyCallback as the
 * empty state, and colours the card area of OrderActivity. Each card offers activation or gifting,
 * both tracked under My_order. It listens on EventBus for a successful card gift and then reloads
 * from the first page.
 */
package com.robot.module_main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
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
public class VipOrderFragment extends OrderPageFragment<VipInfo> {

    public static VipOrderFragment newInstance() {
        return new VipOrderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life so that onEventMsg receives gift results; the
        // matching unregister in onDestroy stops events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onContentViewCreated(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.m_rv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        OrderAdapter adapter = new OrderAdapter(new ArrayList<>());
        this.adapter = adapter;
        adapter.setOnItemChildClickListener((a, v, position) -> {
            VipInfo vipInfo = adapter.getItem(position);
            // The activate button opens ActiveVipActivity for the card; any other child view opens
            // the gift dialog.
            if (v.getId() == R.id.m_tv_item_order_active) {
                ActiveVipActivity.start(activity, vipInfo);
                BehaviorTracker.getInstance().track(BehaviorParam.Type.My_order, BehaviorParam.ChildType.OrderPage_ActivationBtn_click);
            } else {
                ShareCardParams params = new ShareCardParams();
                // Only the card number is set on the gift parameters.
                params.cardNo = vipInfo.cardNo;
                new ShareCardDialog(activity, params).show();
                BehaviorTracker.getInstance().track(BehaviorParam.Type.My_order, BehaviorParam.ChildType.OrderPage_Gift_click);
            }
        });
        // After this, the LoadSir service wraps the list with loading, timeout and
        // OrderEmptyCallback, which are the states loadData switches between, and reloads through
        // onReload.
        recyclerView.setAdapter(adapter);
        // 空页面带“立即开通”，只有本页需要，所以单独注册
        loadService = LoadSir.beginBuilder().addCallback(new LoadingCallback()).addCallback(new TimeoutCallback())
                .addCallback(new OrderEmptyCallback()).build().register(recyclerView, this::onReload);
    }

    @Override
    protected Call<BaseResponse<BasePagingResp<VipInfo>>> request(int page) {
        return RetrofitClient.getApiService().getVipOrders(page);
    }

    @Override
    protected Class<? extends Callback> emptyCallback() {
        return OrderEmptyCallback.class;
    }

    @Override
    protected void setBackground(OrderActivity orderActivity, int color) {
        orderActivity.setCardBackground(color);
    }

    /**
     * 赠出的卡不能再激活或赠送，列表从第一页重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event.getAction() == EventAction.ACTION_SHARE_CARD_SUCCESS) {
            page = 1;
            // Passing false skips the loading overlay, so the current list stays visible until the
            // response arrives.
            loadData(false);
        }
    }
}
