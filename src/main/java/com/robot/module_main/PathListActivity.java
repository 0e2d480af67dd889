/*
 * Shows a paged list of routes with pull-to-refresh and load-more. pageNum and isFirstPage track
 * the request. Refresh resets them to page 1, and load-more advances them before loadData. A
 * response marked as the first page replaces the adapter data; other pages are appended. The last
 * page adds a no-more footer and stops load-more, and an empty first page shows the empty-state
 * view.
 */
package com.robot.module_main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.PathInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.RefreshHeaderView1;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.common.view.state.EmptyScenicCallback;
import com.robot.module_main.adapter.PathAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

/**
 * 路线列表页
 */
@PageConfig(useLoadSir = true)
public class PathListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PathAdapter adapter;
    private View footerView;
    private RefreshLayout refreshLayout;
    /**
     * One-based page number sent to getPathList; it is raised by load-more and lowered again when
     * a load-more fails.
     */
    private int pageNum = 1;
    /**
     * True while page 1 is being requested; onFinished uses it to choose between the empty-state
     * view and the no-more footer.
     */
    private boolean isFirstPage = true;

    /**
     * 重置分页相关属性
     */
    private void resetPaging() {
        isFirstPage = true;
        pageNum = 1;
        // Re-enables load-more after an earlier last page disabled it.
        refreshLayout.resetNoMoreData();
        // Turns off the item animation that load-more turned on.
        adapter.closeLoadAnimation();
    }

    @Override
    protected String getTitleText() {
        return "全部路线";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_path_list;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_path);
        recyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManager(this));
        adapter = new PathAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Inflated once without a parent and reused as the footer on every last page.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_scenic, null);
        refreshLayout = findViewById(R.id.m_refresh);
        refreshLayout.setRefreshHeader(new RefreshHeaderView1(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                resetPaging();
                loadData(false);
            }

            // 上拉加载下一页
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Item animation is switched on only for appended pages.
                adapter.openLoadAnimation(3);
                pageNum += 1;
                // Marks this as a later page, so failure handling lowers pageNum instead of
                // showing the empty view.
                isFirstPage = false;
                loadData(false);
            }
        });
        // RecyclerView 和标题栏的间距
        View headView = new View(this);
        // The 8dp view only adds spacing above the first item.
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(8.0F)));
        adapter.setHeaderView(headView);
    }

    /**
     * 结束刷新动画
     */
    protected void stopRefresh() {
        // The footer is removed on every response and added back only when the page is the last
        // one.
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    @Override
    public void loadData(boolean showLoadingAnim) {
        super.loadData(showLoadingAnim);
        Call<BaseResponse<BasePagingResp<PathInfo>>> pathListCall = RetrofitClient.getApiService().getPathList(pageNum);
        pendingCalls.add(pathListCall);
        pathListCall.enqueue(new HttpCallback<BaseResponse<BasePagingResp<PathInfo>>>(this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<PathInfo>> response) {
                PathListActivity.this.stopRefresh();
                BasePagingResp<PathInfo> page = response.data;
                List<PathInfo> list = page.records;
                if (list == null || list.isEmpty()) {
                    // An empty page that is not the first leaves the adapter unchanged.
                    if (page.first) {// 第一页为空
                        adapter.setNewData(list);
                        loadService.showCallback(EmptyScenicCallback.class);
                    }
                } else {
                    if (page.first) {//第一页
                        adapter.setNewData(list);
                    } else {
                        adapter.addData(list);
                    }
                }
                // 最后一页，显示没有更多
                if (page.last && page.total > 0) {
                    // total must be above 0, so a list with no records gets no footer.
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                PathListActivity.this.stopRefresh();
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (!isEmpty && !isFirstPage) pageNum -= 1;
                // For an empty finish, the first page shows the empty view and a later page shows
                // the footer and stops load-more.
                if (!isEmpty) return;
                if (isFirstPage) {
                    loadService.showCallback(EmptyScenicCallback.class);
                } else {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }
}
