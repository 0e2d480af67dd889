/*
 * A vertical list of scenic entries loaded from the Retrofit API service. requestScenics enqueues
 * a request and reports either the loaded page or the failure flag to the OnDataCallBack. It never
 * puts data into the adapter itself, so the listener fills it through getAdapter. Each call is
 * kept and cancelled when the view leaves the window. Tapping an item opens ScenicDetailActivity
 * for that item's scenicId.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.adapter.ScenicAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ScenicListView extends RecyclerView {
    private ScenicAdapter adapter;
    private OnDataCallBack callBack;
    /**
     * Every enqueued call is added here, finished ones included; cancelRequests skips calls that
     * are already cancelled.
     */
    private List<Call> calls = new ArrayList<>();

    public ScenicListView(@NonNull Context context) {
        this(context,null);
    }

    public ScenicListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScenicListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new ScrollSpeedLinearLayoutManager(getContext()));
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new ScenicAdapter(null);
        adapter.bindToRecyclerView(this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda parameter hides the field's name, so the outer field is named explicitly
            // to get the typed ScenicInfo.
            ScenicInfo info = ScenicListView.this.adapter.getItem(position);
            if (info != null) {
                ScenicDetailActivity.start(context, info.scenicId);
            }
        });
    }

    @Override
    public ScenicAdapter getAdapter() {
        return adapter;
    }

    public void requestScenics(@NonNull ScenicParams params) {
        Call<BaseResponse<BasePagingResp<ScenicInfo>>> call = RetrofitClient.getApiService().getScenicList(params);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<ScenicInfo>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<ScenicInfo>> data) {
                // With no listener set, the loaded page is dropped.
                if (callBack != null) {
                    callBack.onDataLoaded(data.data);
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                // Runs only when no data came: true for an empty reply, false for a failure. The
                // flag is forwarded unchanged, so listeners must check it.
                if (callBack != null) {
                    callBack.onLoadError(isEmpty);
                }
            }
        });
        calls.add(call);
    }

    // speeds up flinging by scaling the first argument
    @Override
    public boolean fling(int dx, int dy) {
        // For example dx 1000 becomes 1150 and dy is unchanged; the cast truncates toward zero, so
        // -999 becomes -1148.
        return super.fling((int) (dx * 1.15), dy);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequests();
    }

    private void cancelRequests() {
        for (Call call : calls) {
            // Skips null entries and calls that are already cancelled.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * The listener that receives what requestScenics produces, either a loaded page or a flag
     * saying the reply was empty.
     */
    public interface OnDataCallBack {
        void onDataLoaded(@NonNull BasePagingResp<ScenicInfo> data);

        void onLoadError(boolean isEmpty);
    }

    public void setOnDataCallBack(OnDataCallBack callBack) {
        this.callBack = callBack;
    }
}
