/*
 * Lists the departure groups of one route in a two-column grid, page by page, with pull-to-refresh
 * and load-more. pageIndex and firstPage are shared between the refresh listener, which moves or
 * resets them, and loadData, which requests pageIndex and uses firstPage to decide between the
 * empty state and the end-of-list footer. The server's first and last flags decide whether a page
 * replaces or extends the list and when loading more stops.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupCall;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.RefreshHeaderView;
import com.robot.common.view.state.EmptyScenicCallback;
import com.robot.module_main.adapter.GroupAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

@PageConfig(useLoadSir = true)
public class GroupListActivity extends BaseActivity {

    private String pathId;
    private RecyclerView recyclerView;
    private View footerView;
    private RefreshLayout refreshLayout;
    private GroupAdapter adapter;

    /**
     * One-based page number sent with each request; load-more raises it and a refresh puts it back
     * to 1.
     */
    private int pageIndex = 1;
    /**
     * True while the current request is for page 1; it decides whether an empty result shows the
     * empty state or the end-of-list footer.
     */
    private boolean firstPage = true;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_group_list;
    }

    @Override
    protected String getTitleText() {
        return "拼团列表";
    }

    public static void start(@NonNull Context context, String pathId) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("pathId", pathId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        pathId = getIntent().getStringExtra("pathId");

        recyclerView = findViewById(R.id.rv_group_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new GroupAdapter();
        adapter.bindToRecyclerView(recyclerView);

        // Inflated once and attached only when the last page is reached.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_scenic, null);
        TextView tvNoMoreData = footerView.findViewById(R.id.tv_footer_text);
        tvNoMoreData.setText("到底啦~");

        refreshLayout = findViewById(R.id.m_refresh);
        refreshLayout.setRefreshHeader(new RefreshHeaderView(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again from page 1 and clears the no-more-data state.
                resetPaging();
                loadData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                adapter.openLoadAnimation(3);
                // For example, from page 2 a load-more asks for page 3; if that request fails,
                // onFinished takes pageIndex back to 2.
                pageIndex += 1;
                firstPage = false;
                loadData(false);
            }
        });

        // An 8 dp blank header adds space above the first row of the grid.
        View view = new View(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(8.0F)));
        adapter.setHeaderView(view);
    }

    private void resetPaging() {
        firstPage = true;
        pageIndex = 1;
        // Clearing the no-more-data state lets load-more work again after a previous load reached
        // the end.
        refreshLayout.resetNoMoreData();
        adapter.closeLoadAnimation();
    }

    protected void finishRefresh() {
        // Every finished load removes the footer first, so it is shown again only when a response
        // marks the last page.
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    @Override
    public void loadData(boolean show) {
        super.loadData(show);
        Call<BaseResponse<BasePagingResp<GroupCall>>> call = RetrofitClient.getApiService().getDepartureGroupInfo(pathId, pageIndex);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<GroupCall>>>(this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<GroupCall>> resp) {
                finishRefresh();
                BasePagingResp<GroupCall> pagingResp = resp.data;
                List<GroupCall> groupCalls = pagingResp.records;
                if (groupCalls == null || groupCalls.isEmpty()) {
                    // An empty page clears the list and shows the empty state only when the server
                    // marks it as the first page; an empty later page leaves the list as it is.
                    if (pagingResp.first) {
                        adapter.setNewData(groupCalls);
                        loadService.showCallback(EmptyScenicCallback.class);
                    }
                } else {
                    // The server's first flag, not the local page index, decides whether the page
                    // replaces or extends the list.
                    if (pagingResp.first) {
                        adapter.setNewData(groupCalls);
                    } else {
                        adapter.addData(groupCalls);
                    }
                }
                // The end footer needs both the last-page flag and at least one record in total,
                // so a route with no groups shows only the empty state.
                if (pagingResp.last && pagingResp.total > 0) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                finishRefresh();
                if (isEmpty) {
                    // With no data, page 1 shows the empty state, while a later page shows the
                    // footer and stops load-more.
                    if (firstPage) {
                        loadService.showCallback(EmptyScenicCallback.class);
                    } else {
                        adapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else if (!firstPage) {
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    pageIndex -= 1;
                }
            }
        });
    }
}
