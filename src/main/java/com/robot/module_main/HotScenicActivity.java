/*
 * Shows a paged list of scenic spots under an ad banner, with a pull-to-refresh layout driving the
 * paging. Refresh resets page to 1 and load-more advances it, and both then call loadData, which
 * sends the page request and the banner request together. The page response replaces or appends
 * list items according to resp.first and closes paging on resp.last. The callback's onFinished
 * handles empty or failed outcomes, using the refreshing flag to tell a refresh from a load-more.
 */
package com.robot.module_main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.AdBanner;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.HotScenicResp;
import com.robot.common.view.state.EmptyScenicCallback;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

import retrofit2.Call;

@PageConfig(useLoadSir = true)
public class HotScenicActivity extends BaseActivity {

    /**
     * Sent as the page size with every list request.
     */
    private static final int PAGE_SIZE = 10;
    private ScenicListView listView;
    private RefreshLayout refreshLayout;
    private ScenicAdapter adapter;
    private MZBannerView bannerView;
    private NestedScrollView scrollView;
    private View footerView;
    /**
     * 1-based page number that loadData reads when it builds the request. onRefresh sets it to 1,
     * onLoadMore adds one, and a failed load-more subtracts one again.
     */
    private int page = 1;
    /**
     * True when the latest request came from onRefresh and false when it came from onLoadMore, so
     * onFinished knows whether to show the empty page or the no-more footer.
     */
    private boolean refreshing = true;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_hot_scenic;
    }

    @Override
    protected void initData() {
        refreshLayout = findViewById(R.id.refreshLayout_hot_scenic);
        listView = findViewById(R.id.rv_hot_scenic);
        scrollView = findViewById(R.id.nv_hot_scenic);
        adapter = listView.getAdapter();

        // Inflated once and reused each time the last page arrives; resetLoading removes it before
        // each result is applied, so it is never added twice.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_scenic_home, null);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page must be reset before loadData, which reads the field when it builds the
                // call.
                page = 1;
                refreshing = true;
                resetData();
                loadData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Item animation is switched on only for appended pages; resetData turns it off
                // again on refresh.
                adapter.openLoadAnimation(3);
                refreshing = false;
                // Example: with page 1 shown, page becomes 2 and loadData requests page 2 with
                // PAGE_SIZE 10.
                page += 1;
                loadData(false);
            }
        });

        bannerView = findViewById(R.id.m_banner_hot_scenic);
        bannerView.setIndicatorRes(R.drawable.banner_unselected_point, R.drawable.banner_selected_point);
    }

    @Override
    protected String getTitleText() {
        return "网红爆点";
    }

    /**
     * Clears the no-more-data state left by finishLoadMoreWithNoMoreData, so load-more works again
     * after a refresh.
     */
    private void resetData() {
        adapter.closeLoadAnimation();
        refreshLayout.resetNoMoreData();
    }

    /**
     * Runs at the start of each result. It drops the footer and stops both the refresh and
     * load-more indicators before the new state is applied.
     */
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
        super.loadData(load);
        Call<BaseResponse<HotScenicResp>> hotScenicsCall = RetrofitClient.getApiService().getHotScenics(page, PAGE_SIZE);
        pendingCalls.add(hotScenicsCall);
        hotScenicsCall.enqueue(new HttpCallback<BaseResponse<HotScenicResp>>(this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<HotScenicResp> response) {
                resetLoading();
                HotScenicResp resp = response.data;
                List<ScenicInfo> records = resp.records;

                // An empty later page leaves the list as it is; only an empty first page clears it
                // and shows the empty-state callback.
                if (records == null || records.isEmpty()) {
                    //第一页，且获取不到数据，加空布局
                    if (resp.first) {
                        adapter.setNewData(records);
                        loadService.showCallback(EmptyScenicCallback.class);
                    }
                } else {
                    if (resp.first) {
                        adapter.setNewData(records);
                        // A new first page scrolls the surrounding NestedScrollView back to the
                        // top.
                        scrollView.smoothScrollTo(0, 0);
                    } else {
                        adapter.addData(records);
                    }
                }

                // Checked separately from emptiness. A first page that is also the last, e.g. 4
                // records with first and last both true, shows the records, adds the footer and
                // disables further load-more.
                if (resp.last) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                resetLoading();
                // Example: a load-more from page 2 to 3 that ends with isEmpty false drops page
                // back to 2; with isEmpty true it instead marks the end of the list.
                if (isEmpty) {
                    if (refreshing) {
                        loadService.showCallback(EmptyScenicCallback.class);
                    } else {
                        adapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else if (!refreshing) {
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    page -= 1;
                }
            }
        });

        // Sent on every loadData call, so the banner is fetched again on each refresh and each
        // load-more.
        Call<BaseResponse<List<AdBanner>>> listCall = RetrofitClient.getApiService().getBannerList("2");
        pendingCalls.add(listCall);
        listCall.enqueue(new HttpCallback<BaseResponse<List<AdBanner>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<List<AdBanner>> response) {
                List<AdBanner> banners = response.data;
                if (banners == null || banners.isEmpty()) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    // The pages are applied 500 ms later on the handler from getHandler, and the
                    // scroll back to the top happens only after the banner is made visible above
                    // the list.
                    getHandler().postDelayed(() -> {
                        bannerView.setPages(banners, () -> new ScenicBannerHolder());
                        // Looping and the dot indicator are enabled only when there is more than
                        // one banner.
                        bannerView.setCanLoop(banners.size() > 1);
                        bannerView.setIndicatorVisible(banners.size() > 1);
                        bannerView.start();
                        bannerView.setVisibility(View.VISIBLE);
                        scrollView.smoothScrollTo(0, 0);
                    }, 500);
                }
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // Hides the banner whenever onFinished reports isEmpty false.
                if (!isEmpty) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each banner page is a single ImageView that fills the page and is stretched with FIT_XY;
     * onBind loads data.img into the view stored by createView.
     */
    private class ScenicBannerHolder implements MZViewHolder<AdBanner> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, AdBanner data) {
            GlideUtil.load(data.img, imageView);
        }
    }
}
