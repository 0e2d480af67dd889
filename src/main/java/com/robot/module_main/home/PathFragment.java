/*
 * Shows the route tab: one request for page 1 of the route list fills a list limited to
 * PREVIEW_COUNT routes. The routes sit under a header whose title shows only when routes exist,
 * followed by an optional "more" footer that opens the full list and a group-call footer.
 * showLoadingState() starts the request, and the pull-to-refresh listener calls it after resetting
 * paging and reloading group calls. finishLoading() strips every footer, so each response path
 * re-adds the footers it needs. A scroll listener turns the list's vertical offset into a ratio
 * that fades in the title bar.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.PathInfo;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.RefreshHeaderView1;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.module_main.PathListActivity;
import com.robot.module_main.R;
import com.robot.module_main.adapter.PathAdapter;
import com.robot.module_main.view.GroupCallView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import java.util.List;

import retrofit2.Call;

public class PathFragment extends BaseFragment {
    /**
     * Host activity cast in onAttach; supplies the tab bar height, the refresh header context and
     * the layout manager context.
     */
    private MainActivity mainActivity;
    private RefreshLayout refreshLayout;
    private RecyclerView pathList;

    public static PathFragment newInstance() {
        return new PathFragment();
    }

    private PathAdapter pathAdapter;
    private View pathHeaderTitleView;
    private GroupCallView groupCallView;

    private View moreFooterView;
    private View groupCallFooterView;
    /**
     * Number of routes shown on this tab; any beyond it are counted on the more footer.
     */
    private static final int PREVIEW_COUNT = 3;
    private TextView moreFooterText;

    /**
     * 决定标题栏完全显示的 滑动Y值
     */
    private final int titleScrollThreshold = ScreenUtil.getScreenHeight() / 4;
    /**
     * Last vertical scroll offset of the list, from which scrollRatio is derived.
     */
    private int scrollOffset;

    private double scrollRatio;

    protected void finishLoading() {
        // Removes every footer before stopping refresh and load-more and hiding the loading view,
        // so callers must set footers again afterwards.
        pathAdapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        dismissLoading();
    }

    private void resetList() {
        // Clears the no-more-data flag and turns off the adapter's item animation before a refresh
        // reloads the list.
        refreshLayout.resetNoMoreData();
        pathAdapter.closeLoadAnimation();
    }

    protected void updateTitleBarColor() {
        // Text goes from transparent white to black, and the background from transparent to opaque
        // white, as scrollRatio goes from 0 to 1; skipped until titleBar is bound.
        if (titleBar != null) {
            titleBar.setTitleTextColor(ColorUtil.evaluateColor(0x00FFFFFF,
                    Color.BLACK, (float) scrollRatio));
            titleBar.setTitleBackground(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", scrollRatio)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    protected void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        // Bottom padding equal to the tab bar height keeps the last items above the tabs.
        rootView.setPadding(0, 0, 0, mainActivity.getTabContainerHeight());

        titleBar = view.findViewById(R.id.top_title);
        titleBar.setTitleText("路线");
        titleBar.setRightVisible(false);
        titleBar.setLeftVisible(false);

        // Title text and background start fully transparent, matching scrollRatio 0.
        titleBar.setTitleTextColor(Color.parseColor("#00ffffff"));
        titleBar.setTitleBackground(Color.parseColor("#00ffffff"));

        pathList = view.findViewById(R.id.rv_path);
        refreshLayout = view.findViewById(R.id.m_refresh);

        RefreshHeaderView1 hv = new RefreshHeaderView1(mainActivity);
        hv.setSpinnerStyle(SpinnerStyle.MatchLayout);
        refreshLayout.setRefreshHeader(hv);
        // The refresh header is 10 dp tall and load-more is off, since this tab shows only the
        // first page.
        refreshLayout.setHeaderHeight(DensityUtil.dp2px(10F));
        refreshLayout.setEnableLoadMore(false);
        // Paging is reset first, then group calls and the first page of routes are
        // reloaded.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            resetList();
            groupCallView.loadGroupCalls();
            showLoadingState(false);
        });
        pathList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset = recyclerView.computeVerticalScrollOffset();
                // Example: a threshold of 500 px and an offset of 200 give 200 * 1.1 / 500 = 0.44;
                // offsets from about 455 px up are clamped to 1.
                scrollRatio = scrollOffset * 1.1 / titleScrollThreshold;
                if (scrollRatio > 1) {
                    scrollRatio = 1;
                }
                if (scrollRatio < 0) {
                    scrollRatio = 0;
                }
                updateTitleBarColor();
            }
        });
        pathList.setLayoutManager(new ScrollSpeedLinearLayoutManager(mainActivity));

        pathAdapter = new PathAdapter();
        pathAdapter.bindToRecyclerView(pathList);

        View headerView = layoutInflater.inflate(R.layout.m_path_header, null);
        pathHeaderTitleView = headerView.findViewById(R.id.m_ll_path_header_title);

        // Footer views are inflated once with no parent and reused for every response.
        moreFooterView = layoutInflater.inflate(R.layout.footer_more_path, null);
        groupCallFooterView = layoutInflater.inflate(R.layout.m_path_footer_group, null);
        moreFooterText = moreFooterView.findViewById(R.id.tv_footer_more_path);

        moreFooterView.setOnClickListener(v -> openActivity(PathListActivity.class));

        groupCallView = groupCallFooterView.findViewById(R.id.m_rv_make_group);

        pathAdapter.setHeaderView(headerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_path;
    }

    @Override
    public void showLoadingState(boolean show) {
        super.showLoadingState(show);
        Call<BaseResponse<BasePagingResp<PathInfo>>> call =
                RetrofitClient.getApiService().getPathList(1);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<BasePagingResp<PathInfo>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<BasePagingResp<PathInfo>> data) {
                // finishLoading removes all footers, so it must run before the footers are set again
                // below.
                finishLoading();
                BasePagingResp<PathInfo> pageModel = data.data;
                List<PathInfo> pathInfoList = pageModel.records;
                // Example: 10 records with a total of 25 put the more footer at position 0 with 22
                // remaining, and only the first 3 records are shown. With 3 or fewer records there
                // is no more footer.
                if (pathInfoList != null && pathInfoList.size() > PREVIEW_COUNT) {
                    pathAdapter.setFooterView(moreFooterView, 0);
                    moreFooterText.setText("此处还有" + (pageModel.total - PREVIEW_COUNT) + "条优质路线");
                    // subList returns a view backed by the received list, limited to its first
                    // PREVIEW_COUNT records.
                    pathInfoList = pathInfoList.subList(0, PREVIEW_COUNT);
                }
                pathAdapter.setNewData(pathInfoList);
                // The group-call footer goes at position 1, after the more footer when one is
                // present.
                pathAdapter.setFooterView(groupCallFooterView, 1);
                pathHeaderTitleView.setVisibility(
                        pathAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // finishLoading cleared the footers again, so the group-call footer is re-added and
                // the list redrawn.
                finishLoading();
                pathAdapter.setFooterView(groupCallFooterView, 1);
                pathAdapter.notifyDataSetChanged();
                pathHeaderTitleView.setVisibility(
                        pathAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
