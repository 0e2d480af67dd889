/*
 * Drives the scenic home tab: a collapsing header with a shrinking search bar, an auto-playing ad
 * banner, three hot sections filled from one home request, and a paged scenic list loaded through
 * ScenicListView, which reports back via onDataLoaded and onLoadError. A pull-to-refresh resets
 * paging to page 1, cancels pending calls and reloads provinces, location, home data and the list
 * in that order. Load-more bumps the page in the shared params. That one params object carries
 * filter choices into each list request and is handed to ScenicMoreActivity. The host activity
 * must be MainActivity.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.entity.AdBanner;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.HomeScenicResp;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AddressSelectView;
import com.robot.common.view.Banner;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.ScenicMoreActivity;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.FilterView;
import com.robot.module_main.view.HotCityView;
import com.robot.module_main.view.HotScenicView;
import com.robot.module_main.view.HotThemeView;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Registers itself as ScenicListView's data callback, so list results arrive in onDataLoaded and
 * onLoadError.
 */
public class ScenicHomeFragment extends BaseFragment implements ScenicListView.OnDataCallBack {
    private LinearLayout titleLayout;
    /**
     * Full width of the title bar before any scroll; 0 means not yet measured, and the offset
     * listener fills it on the first offset event.
     */
    private int searchLayoutWidth;
    /**
     * 监听滚动时顶部布局的缩放动画的最小宽度
     */
    private int minTitleWidth = DensityUtil.dp2px(28.0F);
    /**
     * 顶部城市选择布局
     */
    private LinearLayout locationLayout;
    /**
     * Total scroll distance of the app bar, kept as a running sum of the changes between offset
     * events rather than read directly.
     */
    private int scrollY;
    /**
     * Absolute app bar offset from the previous event, used to get the change and its direction
     * for each new event.
     */
    private int lastScrollOffset;
    private AppBarLayout appBarLayout;
    private Banner banner;
    private AddressSelectView locationSelectView;
    private TextView titleView;
    private TextView searchView;
    private LinearLayout scenicTitleLayout;
    private ScenicAdapter adapter;
    /**
     * Last banner list from the home request; kept so the click listener can map a clicked
     * position back to its AdBanner.
     */
    private List<AdBanner> banners;
    /**
     * Footer shown when the server marks the current page as the last.
     */
    private View noMoreFooter;
    /**
     * Footer shown when the total exceeds 20; clicking it opens ScenicMoreActivity with the
     * current params.
     */
    private View moreFooter;
    private HotCityView hotCityView;
    private HotScenicView hotScenicView;
    private HotThemeView hotThemeView;
    private ScenicListView scenicListView;
    /**
     * Shared request state for the list: refresh, load-more and the filter view change its page
     * and filter fields, then pass it whole to each request.
     */
    private ScenicParams params;
    private RefreshLayout refreshLayout;
    private FilterView filterView;
    private MainActivity mainActivity;
    /**
     * True until a load-more is made; onLoadError uses it to tell an empty first page from an
     * empty later page.
     */
    private boolean firstPage = true;

    private void loadHomeData() {
        Call<BaseResponse<HomeScenicResp>> call = RetrofitClient.getApiService().getHomeScenic();
        // The call is kept in pendingCalls so that a pull-to-refresh can cancel it before starting a
        // new one.
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<HomeScenicResp>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<HomeScenicResp> res) {
                HomeScenicResp data = res.data;
                // Stored before updateBannerVisibility, which reads this field to choose between
                // showing and hiding the banner.
                banners = data.banners;
                updateBannerVisibility();
                hotScenicView.setData(data.hotScenes);
                hotCityView.setData(data.hotCitys);
                hotThemeView.setData(data.popularThemes);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                // A failed request (not an empty answer) hides the banner and gives the hot sections
                // null, so nothing from an earlier load stays on screen.
                if (!isEmpty) {
                    banners = null;
                    updateBannerVisibility();
                    hotScenicView.setData(null);
                    hotCityView.setData(null);
                    hotThemeView.setData(null);
                }
            }
        });

    }

    /**
     * Puts paging back at page 1 and clears the refresh layout's no-more-data state, so load-more
     * works again after an earlier page hit the end; the load animation is turned off for the
     * fresh list.
     */
    private void resetList() {
        firstPage = true;
        refreshLayout.resetNoMoreData();
        params.page = 1;
        adapter.closeLoadAnimation();
    }

    public static ScenicHomeFragment newInstance() {
        return new ScenicHomeFragment();
    }

    /**
     * Shows the banner and gives it the list only when there is at least one item; a null or empty
     * list hides it.
     */
    private void updateBannerVisibility() {
        if (banners!=null && !banners.isEmpty()){
            banner.setVisibility(View.VISIBLE);
            banner.update(banners);
        }else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * The context is cast to MainActivity, so attaching to another host throws ClassCastException;
     * the reference is used for view padding, banner image views and navigation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * The banner is only found in onContentViewCreated, so the null check covers a start before
     * the view exists; auto-play runs only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * The displayed items are the AdBanner objects passed through update, which is why
     * displayImage casts each one.
     */
    private void initBanner(View root) {
        banner = root.findViewById(R.id.m_header_home_banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new ImageLoaderInterface<RoundedImageView>() {
            @Override
            public RoundedImageView createImageView(Context context) {
                // Each page is a rounded image with 15dp corners, stretched to fill and inset by
                // the list side margin on left and right.
                RoundedImageView imageView = new RoundedImageView(mainActivity);
                imageView.setCornerRadius(DensityUtil.dp2px(15.0F));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int padding = (int) getResources().getDimension(R.dimen.list_lr_margin);
                imageView.setPadding(padding, 0, padding, 0);
                return imageView;
            }

            @Override
            public void displayImage(Context context, Object o, RoundedImageView bannerImg) {
                GlideUtil.load(((AdBanner) o).img,bannerImg);
            }
        });
        // Up to six neighbouring pages are kept alive and pages turn every 3000 ms.
        banner.setOffscreenPageLimit(6);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(position -> {
            // The bounds check guards against a position from a banner list that has since been
            // replaced by a shorter or null one.
            if (banners != null && banners.size() > position) {
                AdBanner b = banners.get(position);
                if (b != null) {
                    // linkType 1 opens the link as a web page, 2 treats the link as an in-app
                    // code, and 3 passes it as the id for the scenic detail page; any other type
                    // opens nothing but is still tracked below.
                    switch (b.linkType) {
                        case 1:
                            CommWebActivity.start(getContext(), b.link);
                            break;
                        case 2:
                            // Only the three listed codes lead anywhere; any other code does
                            // nothing.
                            switch (b.link) {
                                case "10001":
                                    OrderActivity.start(mainActivity, OrderActivity.TYPE_CARD);
                                    break;
                                case "10004":
                                    EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_HOME_VIP));
                                    break;
                                case "10005":
                                    OpenUpVipActivity.start(mainActivity);
                                    break;
                            }
                            break;
                        case 3:
                            ScenicDetailActivity.start(mainActivity, String.valueOf(b.link));
                            break;
                    }
                    // Tracking runs for each clicked non-null banner, whichever branch above was
                    // taken.
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_index, BehaviorParam.ChildType.Banner_click, b.title);
                    MobclickAgent.onEvent(getContext(), "Banner(" + position + "_click");
                }
            }
        });
    }


    @Override
    protected void onContentViewCreated(View root) {
        params = new ScenicParams();
        params.page = 10;
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ScreenUtil.getStatusBarHeight();
        }
        // Top padding keeps content below the status bar and bottom padding keeps it above the
        // activity's tab bar; below KitKat the top padding stays 0.
        root.findViewById(R.id.m_home_coo).setPadding(0, statusBarHeight, 0, mainActivity.getTabContainerHeight());
        titleLayout = root.findViewById(R.id.m_ll_home_title);
        titleView = root.findViewById(R.id.m_tv_home_title);
        locationLayout = root.findViewById(R.id.m_ll_home_title_location);
        searchView = root.findViewById(R.id.m_tv_home_title_search);
        locationSelectView = root.findViewById(R.id.m_tv_home_title_location);
        searchView.setOnClickListener(v -> {
            openActivity(ScenicMoreActivity.class);
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_index, BehaviorParam.ChildType.Search_click);
        });
        locationSelectView.setBehaviorType(BehaviorParam.Type.Scenic_index, BehaviorParam.ChildType.LocationScenicPage_click);
        locationSelectView.setSelectEnable(false);
        hotScenicView = root.findViewById(R.id.m_rv_hot_scenic);
        hotCityView = root.findViewById(R.id.m_rv_hot_city);
        hotThemeView = root.findViewById(R.id.m_rv_hot_theme);
        scenicListView = root.findViewById(R.id.rv_scenic);
        // The adapter comes from ScenicListView; this fragment fills it and sets its footers and
        // empty view.
        adapter = scenicListView.getAdapter();
        scenicListView.setOnDataCallBack(this);
        appBarLayout = root.findViewById(R.id.appbar_layout_home);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
                // verticalOffset is 0 when fully expanded and negative as the bar collapses, so
                // its absolute value grows as the content scrolls up.
                int currentOffset = Math.abs(verticalOffset);
                int deltaOffset = currentOffset - lastScrollOffset;
                scrollY = scrollY + deltaOffset;
                // The width is read on the first event instead of here, since the layout may not
                // be measured yet when the listener is added.
                if (searchLayoutWidth == 0) {
                    searchLayoutWidth = titleLayout.getMeasuredWidth();
                }
                //顶部布局缩放动画
                int titleLayoutWidth = searchLayoutWidth - scrollY * 2;
                // Width shrinks by twice the scroll distance. With a 1000 px bar and scrollY 100,
                // the width is 800, the background factor 0.8 (204 of 255) and the text factor
                // 1000/3/800 ≈ 0.42, so the title text grows stronger as the bar narrows.
                double titleAlpha = titleLayoutWidth * 1.0 / searchLayoutWidth,
                        textAlpha = searchLayoutWidth / 3.0 / titleLayoutWidth;
                Logger.w("mScrollY:" + scrollY + " dy:" + deltaOffset + " mSearchLayoutW:" + searchLayoutWidth + " titleAlpha:" + titleAlpha + " textAlpha:" + textAlpha);
                if (titleAlpha > 1) {
                    titleAlpha = 1;
                }
                if (titleAlpha < 0) {
                    titleAlpha = 0;
                }
                // The text factor passes 1 once the width drops below a third of the full width,
                // and turns negative once the width itself goes negative; both cases give full
                // opacity.
                if (textAlpha > 1 || textAlpha < 0) {
                    textAlpha = 1;
                }
                titleLayout.getBackground().setAlpha((int) (titleAlpha * 255));
                titleView.setTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", textAlpha)));
                // The minimum width is applied only after both alphas are computed, so the alphas
                // follow the unclamped width.
                if (titleLayoutWidth < minTitleWidth) {
                    titleLayoutWidth = minTitleWidth;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams.width = titleLayoutWidth;
                titleLayout.setLayoutParams(layoutParams);
                //顶部城市选择显示与隐藏
                if (deltaOffset > 0) {
                    // With a 1000 px bar the threshold is 1000 - 200 = 800: scrolling up below 800
                    // hides the city picker and scrolling down above 800 shows it again; at
                    // exactly 800 it keeps its current state.
                    if (titleLayoutWidth < (searchLayoutWidth - searchLayoutWidth / 5)) {
                        locationLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (titleLayoutWidth > (searchLayoutWidth - searchLayoutWidth / 5)) {
                        locationLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Saved last so the next event's change is measured from this one.
                lastScrollOffset = currentOffset;
        });
        scenicTitleLayout = root.findViewById(R.id.m_ll_scenic_home_title);
        filterView = root.findViewById(R.id.m_home_filter_group);
        filterView.setOnFilterResult(new FilterView.OnFilterResultListener() {
            @Override
            public void onFilterChanged(String province, boolean clockSort, boolean cityLocationSort) {
                resetList();
                showProgressDialog();
                // The 全国 choice is sent as an empty province.
                params.province = "全国".equals(province) ? "" : province;
                params.clockSort = clockSort;
                params.localQuery = cityLocationSort;
                //定位城市筛选
                if (cityLocationSort) {
                    // Location sorting overrides the picked province with the device location's
                    // province and city; without it the city is cleared so an earlier location
                    // filter does not stay in params.
                    params.province = BaseApp.getInstance().getLocation().getProvince();
                    params.city = BaseApp.getInstance().getLocation().getCity();
                } else {
                    params.city = null;
                }
                // The rank display follows the clock sort flag, and the list restarts from page 1
                // because resetList ran first.
                adapter.setShowRank(clockSort);
                scenicListView.requestScenics(params);
            }

            @Override
            public void onPickerOpened() {

            }
        });
        refreshLayout = root.findViewById(R.id.refreshLayout_home);
        // Starts a refresh from code so the tab loads without a pull.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Paging is reset and older calls are cancelled before new requests are made, so
                // the new loads start from page 1 with none of the earlier home calls still
                // pending.
                resetList();
                cancelCalls();
                filterView.loadProvinces();
                locationSelectView.refresh();
                loadHomeData();
                scenicListView.requestScenics(params);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number grows only here; the request keeps the same filter fields as the
                // pages before it.
                adapter.openLoadAnimation(3);
                params.page++;
                firstPage = false;
                scenicListView.requestScenics(params);
            }
        });
        // Footers are inflated once and reused; finishLoading detaches them and the load callbacks
        // add them back as needed.
        noMoreFooter = layoutInflater.inflate(R.layout.footer_no_more_scenic_home, null);
        moreFooter = layoutInflater.inflate(R.layout.footer_more_scenic, null);
        moreFooter.setOnClickListener(v -> ScenicMoreActivity.start(mainActivity, params));
        root.findViewById(R.id.m_tv_more_scenic).setOnClickListener(v -> ScenicMoreActivity.start(mainActivity, params));
        initBanner(root);
        banner.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_scenic;
    }

    /**
     * Called first by both load callbacks: it removes all footers, ends both refresh and load-more
     * indicators and closes the loading dialog, so each result decides its footers afresh.
     */
    protected void finishLoading() {
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        dismissLoading();
    }

    /**
     * Scrolls the list to its first item; does nothing before the view is created.
     */
    protected void onReselected() {
        if (scenicListView != null) {
            scenicListView.scrollToPosition(0);
        }
    }

    @Override
    public void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> resp) {
        finishLoading();
        List<ScenicInfo> records = resp.records;
        if (records != null && !records.isEmpty()) {
            // A first page replaces the adapter data and scrolls to the top; later pages are
            // appended.
            if (resp.first) {
                adapter.setNewData(records);
                scenicListView.scrollToPosition(0);
            } else {
                adapter.addData(records);
            }
        } else {
            // An empty first page still replaces the data, clearing the old list, before the empty
            // layout is set; an empty later page changes nothing here.
            if (resp.first) {
                adapter.setNewData(records);
                adapter.setEmptyView(R.layout.layout_empty_scenic, new LinearLayout(getContext
                        ()));
            }
        }
        if (resp.last) {
            adapter.setFooterView(noMoreFooter);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Over 20 results the home list stops paging and offers the more footer instead; a total
        // of 35, for example, ends load-more after the current page and leaves the rest to
        // ScenicMoreActivity. This check runs after the last-page check, so both can apply to one
        // response.
        if (resp.total > 20) {
            adapter.setFooterView(moreFooter);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // The section title shows only while the adapter holds items, whatever the response was.
        if (adapter.getData().size() > 0) {
            scenicTitleLayout.setVisibility(View.VISIBLE);
        } else {
            scenicTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(boolean isEmpty) {
        finishLoading();
        // A non-empty error keeps the current list, now without footers since finishLoading
        // removed them, and paging is not ended.
        if (isEmpty) {
            // An empty first page shows the empty layout, while an empty later page ends paging
            // with the no-more footer. firstPage is false only after a load-more request.
            if (firstPage) {
                adapter.setEmptyView(R.layout.layout_empty_scenic, new LinearLayout(getContext
                        ()));
            } else {
                adapter.setFooterView(noMoreFooter);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        if (adapter.getData().size() > 0) {
            scenicTitleLayout.setVisibility(View.VISIBLE);
        } else {
            scenicTitleLayout.setVisibility(View.GONE);
        }
    }
}
