/*
 * Order list screen with two tabs, card orders and group orders. Each tab is a fragment in a
 * ViewPager, kept in step with a MagicIndicator tab strip, and the starting tab comes from the
 * "pageType" extra. One shared refresh layout pages whichever tab is current: pull-down resets
 * that fragment to page 1, and load-more advances it. Each tab remembers its own background
 * resource, which is reapplied to the container when that tab is selected. An
 * ACTION_ACTIVE_SUCCESS bus event reloads the current tab from page 1.
 */
package com.robot.module_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.robot.common.adapter.TabPagerAdapter;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.event.ActionEvent;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */
@EventBusConfig(useEventBus = true)
public class OrderActivity extends BaseActivity {

    /**
     * The title order must match TYPE_CARD, TYPE_GROUP and the order in which initTabs adds the
     * fragments.
     */
    private static final String[] tabTitles = new String[]{"卡片订单", "开团订单"};
    //卡片订单
    public static final int TYPE_CARD = 0;
    //开团订单
    public static final int TYPE_GROUP = 1;
    private ViewPager viewPager;

    private MagicIndicator magicIndicator;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Index of the visible tab; its values are TYPE_CARD or TYPE_GROUP and it decides which
     * fragment refreshCurrentOrders pages.
     */
    private int currentPage;
    private RefreshLayout refreshLayout;
    private GroupOrderFragment groupOrderFragment;
    private VipOrderFragment cardOrderFragment;

    private View orderContainer;


    /**
     * Last resources passed to setCardBackground and setGroupBackground; they stay 0 until set.
     */
    private int cardBgRes;
    private int groupBgRes;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_order;
    }

    @Override
    protected void initView() {
        currentPage = getIntent().getIntExtra("pageType", TYPE_CARD);
        viewPager = findViewById(R.id.vp_loan_record);
        magicIndicator = findViewById(R.id.mi_loan_record);
        orderContainer = findViewById(R.id.m_ll_order);

        initTabs();

        refreshLayout = findViewById(R.id.refreshLayout_news);
        // With auto load-more off, the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                OrderActivity.this.refreshCurrentOrders(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                OrderActivity.this.refreshCurrentOrders(false);
            }
        });
    }

    /**
     * Adds the card fragment first and the group fragment second, so fragment positions equal the
     * TYPE constants. The adapter and page listener are set up only when the pager has no adapter
     * yet.
     */
    private void initTabs() {

        cardOrderFragment = VipOrderFragment.newInstance();
        groupOrderFragment = GroupOrderFragment.newInstance();

        fragments.add(cardOrderFragment);
        fragments.add(groupOrderFragment);
        if (viewPager.getAdapter() == null) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // A limit of 2 keeps both fragments alive, so their page counters and loaded lists
            // survive tab switches.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Updating currentPage here sends later refreshes to the new tab, and that
                    // tab's stored background is applied.
                    currentPage = position;
                    if (currentPage == TYPE_CARD) {

                        setCardBackground(cardBgRes);
                    } else {
                        setGroupBackground(groupBgRes);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the titles share the strip's width evenly.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(0);
                indicator.setRoundRadius(DensityUtil.dp2px(5.0F));
                indicator.setLineHeight(OrderActivity.this.getResources().getDimension(R.dimen.order_indicator_h));
                indicator.setColors(0xFFE9B052, 0xFFFCC977);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The navigator and pager are both moved to currentPage before binding, so the strip and
        // the pager open on the requested tab together.
        commonNavigator.onPageSelected(currentPage);
        viewPager.setCurrentItem(currentPage);
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    /**
     * Acts only on the fragment of the current tab. A refresh sets its page to 1, and load-more
     * increments it; for example, page 2 becomes 3 on the group tab. Then loadData(false) is
     * called.
     */
    private void refreshCurrentOrders(boolean isRefresh) {
        if (null != cardOrderFragment && currentPage == TYPE_CARD) {
            if (isRefresh) {
                cardOrderFragment.page = 1;
            } else {
                cardOrderFragment.page++;
            }
            cardOrderFragment.loadData(false);
        }
        if (null != groupOrderFragment && currentPage == TYPE_GROUP) {
            if (isRefresh) {
                groupOrderFragment.page = 1;
            } else {
                groupOrderFragment.page++;
            }
            groupOrderFragment.loadData(false);
        }

    }

    /**
     * Skips the call if the refresh layout has not been looked up yet.
     */
    protected void finishLoadMoreWithNoMoreData() {
        if (null != refreshLayout) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    protected void finishRefreshAndLoadMore() {
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    protected String getTitleText() {
        return "我的订单";
    }


    /**
     * Stores the resource so onPageSelected can restore it when the group tab is shown again.
     */
    protected void setGroupBackground(@ColorRes int id) {
        this.groupBgRes = id;
        orderContainer.setBackgroundResource(id);
    }

    /**
     * Stores the resource so onPageSelected can restore it when the card tab is shown again.
     */
    protected void setCardBackground(@ColorRes int id) {
        this.cardBgRes = id;
        orderContainer.setBackgroundResource(id);
    }


    /**
     * Only ACTION_ACTIVE_SUCCESS is handled; it reloads the current tab from its first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case ACTION_ACTIVE_SUCCESS://开卡成功
                    refreshCurrentOrders(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A logged-in user gets the order screen on the requested tab. Otherwise login starts with an
     * ACTION_TO_OPEN_VIP action.
     */
    public static void start(@NonNull Activity activity, int pageType) {
        if (BaseApp.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, OrderActivity.class);
            intent.putExtra("pageType", pageType);
            activity.startActivity(intent);
        } else {
            LoginManager.startLogin(activity, new LoginAction(LoginAction.ACTION_TO_OPEN_VIP));
        }
    }

}
