/*
 * Lists scenic spots for one popular theme under a carousel of all themes, where swiping to a page
 * switches the list to that theme. The theme comes in through start as a Parcelable extra and is
 * copied into a shared ScenicParams, whose page and popularThemeIds fields each request reads.
 * Scenic requests are handed to ScenicListView.requestScenics, and their results come back through
 * the OnDataCallBack methods onDataLoaded and onLoadError. loadData requests the current list and
 * the theme list at the same time, then builds the carousel and moves it to the opened theme.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.RetrofitClient;
import com.robot.common.api.HttpCallback;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.state.ErrorCallback;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;

@PageConfig(useLoadSir = true)
public class HotThemeActivity extends BaseActivity implements ScenicListView.OnDataCallBack {

    private RefreshLayout refreshLayout;
    /**
     * One mutable request object shared by refresh, load-more and banner selection. Each of them
     * edits page or popularThemeIds in place before calling requestScenics.
     */
    private ScenicParams params;
    private ScenicAdapter adapter;
    private ScenicListView listView;
    /**
     * Null until the theme list arrives; the page-selection handler indexes into it.
     */
    private List<PopularTheme> themes;
    private MZBannerView bannerView;
    private PopularTheme selectedTheme;
    private LayoutInflater inflater;
    private View emptyView, footerView;

    /**
     * The extra key must match the one read by getParcelableExtra in initData.
     */
    public static void start(@NonNull Context context, @NonNull PopularTheme theme) {
        Intent intent = new Intent(context, HotThemeActivity.class);
        intent.putExtra("selPopularTheme", theme);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_hot_theme;
    }

    @Override
    protected String getTitleText() {
        return "人气主题";
    }

    @Override
    protected void initData() {
        selectedTheme = getIntent().getParcelableExtra("selPopularTheme");

        if (params == null) {
            params = new ScenicParams();
        }

        // With no theme passed, popularThemeIds keeps whatever value ScenicParams gives it.
        if (selectedTheme != null)
            params.popularThemeIds = selectedTheme.id;

        listView = findViewById(R.id.m_rv_hot_theme_detail);
        listView.setOnDataCallBack(this);
        adapter = listView.getAdapter();

        refreshLayout = findViewById(R.id.refreshLayout_hot_theme);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page goes back to ScenicParams.DEFAULT_PAGE before the request, so a refresh
                // always reloads from the first page.
                resetListState();
                listView.requestScenics(params);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                adapter.openLoadAnimation(3);
                // Advances the shared page before requesting; the theme id stays as the last
                // selection set it.
                params.page = params.page + 1;
                listView.requestScenics(params);
            }
        });

        inflater = LayoutInflater.from(this);
        // Both views are inflated once and reused: emptyView for an empty first page or an error,
        // footerView for the end of the list.
        emptyView = inflater.inflate(R.layout.layout_empty_scenic, null);
        footerView = inflater.inflate(R.layout.footer_no_more_scenic_home, null);
        initBanner();
    }

    private void initBanner() {
        bannerView = findViewById(R.id.m_banner_hot_theme);
        bannerView.setIndicatorVisible(false);
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection resets paging, then after 200 ms requests the theme at that
                // position.
                showLoading();
                resetListState();
                getHandler().postDelayed(() -> {
                    // The modulo keeps the position inside the theme list, e.g. with 3 themes
                    // position 7 picks index 1.
                    PopularTheme theme = themes.get(position % themes.size());
                    params.popularThemeIds = theme.id;
                    listView.requestScenics(params);
                }, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state, including a user drag, pauses the carousel.
                bannerView.pause();
            }
        });
    }

    private void resetListState() {
        adapter.closeLoadAnimation();
        params.page = ScenicParams.DEFAULT_PAGE;
        refreshLayout.resetNoMoreData();
    }

    protected void resetLoading() {
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        hideLoading();
    }

    @Override
    public void loadData(boolean load) {
        // The scenic list is requested with the current params right away, without waiting for the
        // theme list.
        super.loadData(load);
        // 加载详情数据
        listView.requestScenics(params);

        Call<BaseResponse<List<PopularTheme>>> popularThemesCall = RetrofitClient.getApiService().getPopularThemes();
        pendingCalls.add(popularThemesCall);
        popularThemesCall.enqueue(new HttpCallback<BaseResponse<List<PopularTheme>>>(this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<List<PopularTheme>> response) {
                themes = response.data;
                if (themes == null || themes.isEmpty()) {
                    // A missing or empty theme list replaces the page with the error state.
                    loadService.showCallback(ErrorCallback.class);
                } else {
                    int index = indexOfTheme(themes);
                    //设置图片集合
                    bannerView.setPages(themes, () -> new ThemeBannerHolder());

                    // The carousel is paused before the jump, then the ViewPager moves to the raw
                    // index of the opened theme, which is 0 when no theme matched.
                    bannerView.pause();
                    bannerView.getViewPager().setCurrentItem(index);
                }
            }
        });
    }

    @Override
    public void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> data) {
        resetLoading();
        List<ScenicInfo> records = data.records;
        if (records == null || records.isEmpty()) {
            // 第一页且数据为空，设置空布局
            if (data.first) {
                adapter.setNewData(records);
                adapter.setEmptyView(emptyView);
                refreshLayout.finishLoadMoreWithNoMoreData();
                // The early return skips the footer check, so an empty first page shows only the
                // empty view.
                return;
            }
        } else {
            if (data.first) {
                adapter.setNewData(records);
            } else {
                adapter.addData(records);
            }
        }

        // The footer also needs a non-zero total, so an empty result with last true and total 0
        // adds no footer.
        if (data.last && data.total > 0) {
            adapter.setFooterView(footerView);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onLoadError(boolean isEmpty) {
        resetLoading();
        // With isEmpty true, existing data stays and the footer is added. With false, the empty
        // view is shown.
        if (isEmpty) {
            adapter.setFooterView(footerView);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Scans in order, skips null entries and returns the first index whose id equals
     * selectedTheme.id; with no selected theme or no match it returns 0. Example: ids 5, 8, 9 with
     * selected id 8 give 1.
     */
    private int indexOfTheme(@NonNull List<PopularTheme> data) {
        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            PopularTheme theme = data.get(i);
            if (theme == null) {
                continue;
            }

            if (selectedTheme != null && theme.id == selectedTheme.id) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Each page inflates the banner tag layout with the activity's inflater, rounds the cover with
     * the scenic_pic_radius dimension, and shows the theme image, name and linkScenicNum count.
     */
    private class ThemeBannerHolder implements MZViewHolder<PopularTheme> {
        private RoundedImageView coverView;
        private TextView titleView;
        private TextView countView;

        @Override
        public View createView(Context context) {
            View view = inflater.inflate(R.layout.m_hot_theme_banner_tag, null);
            coverView = view.findViewById(R.id.m_iv_hot_theme_banner);
            float radius = getResources().getDimension(R.dimen.scenic_pic_radius);
            coverView.setCornerRadius(radius);
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            titleView = view.findViewById(R.id.m_tv_hot_theme_banner_title);
            countView = view.findViewById(R.id.m_tv_hot_theme_banner_num);
            return view;
        }

        @Override
        public void onBind(Context context, int position, PopularTheme data) {
            GlideUtil.load(data.img, coverView);
            titleView.setText(data.name);
            countView.setText(data.linkScenicNum + "个推荐地点");
        }
    }
}
