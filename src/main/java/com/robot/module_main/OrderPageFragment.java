/*
 * Shared paging logic for OrderActivity's order tabs. Subclasses supply the request for one page,
 * the empty-state callback and which background of OrderActivity to colour. loadData sends the
 * request for page, then replaces or appends the adapter data and switches the LoadSir state. It
 * also tells OrderActivity to end the refresh or load-more. reload starts again from page 1.
 */
package com.robot.module_main;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kingja.loadsir.callback.Callback;
import com.robot.common.api.HttpCallback;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.state.LoadingCallback;
import com.robot.common.view.state.TimeoutCallback;

import retrofit2.Call;

/**
 * A tab of OrderActivity: the user's orders page by page in the tab's adapter, with its empty
 * state and background.
 */
abstract class OrderPageFragment<T> extends BaseFragment {
    /**
     * One-based page number; it is reset to 1 in reload and stepped back on a failed load in
     * loadData.
     */
    public int page = 1;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    protected abstract Call<BaseResponse<BasePagingResp<T>>> request(int page);

    protected abstract Class<? extends Callback> emptyCallback();

    protected abstract void setBackground(OrderActivity orderActivity, int color);

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_order;
    }

    @Override
    public void reload() {
        page = 1;
        loadData(true);
    }

    public void loadData(boolean show) {
        if (show) loadService.showCallback(LoadingCallback.class);
        // The host must be OrderActivity; for any other activity this cast fails.
        OrderActivity orderActivity = (OrderActivity) activity;
        Call<BaseResponse<BasePagingResp<T>>> call = request(page);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<T>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<T>> response) {
                BasePagingResp<T> data = response.data;
                // The first page replaces the list; later pages are appended to it.
                if (data.first) {
                    adapter.setNewData(data.records);
                } else {
                    adapter.addData(data.records);
                }
                boolean empty = adapter.getData().isEmpty();
                if (empty) {
                    loadService.showCallback(emptyCallback());
                } else {
                    loadService.showSuccess();
                }
                // The argument is a colour resource id, not a colour value; white is used when
                // there are no orders.
                setBackground(orderActivity, empty ? R.color.white : R.color.vip_page_bg);
                orderActivity.finishRefreshAndLoadMore();
                // On the last page OrderActivity is told there is nothing more to load.
                if (data.last) orderActivity.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onFinished(boolean isEmpty) {
                orderActivity.finishRefreshAndLoadMore();
                // A failed later page steps page back, e.g. 3 to 2, so a later advance asks for
                // page 3 again; a failed first page shows the timeout state instead.
                if (page > 1) {
                    page--;
                } else {
                    loadService.showCallback(TimeoutCallback.class);
                }
            }
        });
    }
}
