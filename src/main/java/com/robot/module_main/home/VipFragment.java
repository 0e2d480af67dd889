/*
 * Shows the membership page hosted by MainActivity: a help-question list whose header holds two
 * promo images, a price line, a learn-more link, an open-now button and two horizontal rows of
 * recommended scenic spots and routes. showLoadingState does all loading: it reloads both images,
 * requests the service list for the price HTML, asks the question list to load, and requests the
 * recommendations that fill both rows and end the pull-to-refresh. Pull-to-refresh and becoming
 * visible again both call it. Scrolling sets titleAlpha, which updateTitleBar uses to fade the
 * title bar in, and pulling down stretches the background image. onContentViewCreated must run
 * first, because it finds every view that the loaders write to.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.ScenicExcellent;
import com.robot.common.entity.ScenicPath;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.HtmlUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.HelpCenterListView;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.RefreshHeaderView1;
import com.robot.common.view.dialog.BuyVipDialog;
import com.robot.common.view.dialog.UseRuleDialog;
import com.robot.module_main.PathDetailActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.dialogs.HomeAdDialog;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.jetbrains.annotations.NotNull;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

import java.util.List;

import retrofit2.Call;

/**
 * 启动会员Fragment
 *
 * @see MainActivity
 */

@NeedTitle(isNeedTitle = false)
public class VipFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Upper bound for titleAlpha, so the title bar background never becomes fully opaque.
     */
    private final double maxTitleAlpha = 0.97;
    // 上滑title头浮现的幅度
    private final int scrollThreshold = ScreenUtil.getScreenHeight() / 4;

    /**
     * Measured size of the background image, read on the first header movement; 0 means not
     * measured yet.
     */
    private int bgHeight;

    private RefreshLayout refreshLayout;
    private int bgWidth;
    private ImageView bgImage;

    private TextView priceText;
    /**
     * First entry of the latest service-list response, kept after its price HTML is shown.
     */
    private ServiceInfo serviceInfo;
    /**
     * Fade level of the title bar, from 0 up to maxTitleAlpha, written by the scroll listener and
     * read by updateTitleBar.
     */
    private double titleAlpha;

    private MainActivity mainActivity;

    /**
     * Vertical scroll offset of the help list in pixels, taken from computeVerticalScrollOffset.
     */
    private int scrollY;
    private LinearLayout titleLayout;
    private TextView titleText;

    private HelpCenterListView helpCenterList;
    private HorRecyclerView<ScenicExcellent> scenicRecycler;
    private LinearLayout categoryLayout;
    private HorRecyclerView<ScenicPath> pathRecycler;
    private LinearLayout nearbyLayout;
    private ImageView vipPic1;
    private ImageView vipPic2;

    private BuyVipDialog dialog;
    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment VipFragment.
     */
    public static VipFragment newInstance() {
        return new VipFragment();
    }

    /**
     * The status bar flag flips once scrollY passes a third of scrollThreshold; with a 2400px
     * screen the threshold is 600, so the switch comes above 200px. Text colour blends from white
     * to black by titleAlpha, and the background is white at that alpha. titleLayout is found
     * together with titleText, so the single null check covers both.
     */
    protected void updateTitleBar() {
        if (scrollY > scrollThreshold / 3) {
            if (mainActivity != null)
                mainActivity.setStatusBarLight(false);
        } else {
            if (mainActivity != null)
                mainActivity.setStatusBarLight(true);
        }
        if (titleText != null) {
            titleText.setTextColor(ColorUtil.evaluateColor(0xffffffff, 0xff000000, (float) titleAlpha));
            titleLayout.setBackgroundColor(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", titleAlpha)));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be attached to a MainActivity, or this cast throws. Every later use of
        // mainActivity relies on it.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_ll_open_vip_now) {
            // A logged-in user is sent to tab 1 of the activity. Everyone else goes through login
            // first with ACTION_TO_SCENIC_TAB.
            if (BaseApp.getInstance().isLoggedIn()) {
                if (mainActivity != null) {
                    mainActivity.selectTab(1);
                }
            } else {
                LoginManager.startLogin(mainActivity, new LoginAction(LoginAction.ACTION_TO_SCENIC_TAB));
            }
        } else if (id == R.id.m_tv_vip_learn_more) {
            new UseRuleDialog(mainActivity).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the images, both requests and the
        // questions are loaded anew.
        if (!hidden) showLoadingState(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_vip;
    }

    /**
     * The scroll happens only when the first visible item is not position 0, so an already-top
     * list is left alone.
     */
    protected void scrollToTop() {
        // 保证id为0的Item是在顶部
        if (helpCenterList != null && helpCenterList.getLayoutManager() != null && helpCenterList.getLayoutManager().findFirstVisibleItemPosition() != 0)
            helpCenterList.scrollToPosition(0);
    }

    /**
     * The VIP tab tapped again: back to the top of the page.
     */
    public void onReselected() {
        if (helpCenterList != null)
            helpCenterList.scrollToPosition(0);
    }

    @Override
    protected void onContentViewCreated(View view) {
        // The ad dialog is shown each time the content view is built.
        new HomeAdDialog(mainActivity).show();
        titleLayout = view.findViewById(R.id.m_ll_vip_title);
        titleText = view.findViewById(R.id.m_tv_vip_title);
        // The title starts fully transparent, matching a titleAlpha of 0.
        titleLayout.setBackgroundColor(0x00ffffff);
        // The status bar height is added to the top padding so the title content starts below the
        // status bar.
        titleLayout.setPadding(DensityUtil.dp2px(12f), DensityUtil.dp2px(12f) + ScreenUtil.getStatusBarHeight(),
                DensityUtil.dp2px(12f), DensityUtil.dp2px(12f));
        bgImage = view.findViewById(R.id.fl_vip_bg);

        refreshLayout = view.findViewById(R.id.m_refresh);
        // 下拉修改背景高度
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headHeight, int maxDragHeight) {
                super.onHeaderMoving(refreshHeader, isDragging, percent, offset, headHeight, maxDragHeight);
                // Both sizes are captured once, before any resize, so later moves always scale
                // from the original size and not from an already stretched one.
                if (bgHeight == 0) {
                    bgHeight = bgImage.getMeasuredHeight();
                }
                if (bgWidth == 0) {
                    bgWidth = bgImage.getMeasuredWidth();
                }
                // The image is resized while the layout is in any refresh state other than None or
                // PullUpCanceled, or while the header is pulled down. Width follows height to keep
                // the aspect ratio: a 1080x600 image pulled 60px becomes 660 high and 660*1080/600
                // = 1188 wide.
                if ((refreshLayout.getState() != RefreshState.None && refreshLayout.getState() != RefreshState.PullUpCanceled) || offset > 0) {
                    ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                    layoutParams.height = bgHeight + offset;
                    layoutParams.width = layoutParams.height * bgWidth / bgHeight;
                    bgImage.setLayoutParams(layoutParams);
                }
            }
        });
        refreshLayout.setRefreshHeader(new RefreshHeaderView1(mainActivity));
        refreshLayout.setHeaderHeight(65f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showLoadingState(false);
            }
        });

        // Load-more is closed from the start; the page only supports pull-to-refresh.
        refreshLayout.finishLoadMoreWithNoMoreData();

        // Inflated without a parent and handed to the help list as its header, so the promo and
        // recommendation sections scroll together with the questions.
        View header = layoutInflater.inflate(R.layout.m_header_vip, null);
        vipPic1 = header.findViewById(R.id.m_iv_vip_pic1);
        vipPic2 = header.findViewById(R.id.m_iv_vip_pic2);
        TextView tvLearnMore = header.findViewById(R.id.m_tv_vip_learn_more);
        priceText = header.findViewById(R.id.m_tv_vip_price);
        View openVipNow = header.findViewById(R.id.m_ll_open_vip_now);
        tvLearnMore.setOnClickListener(this);
        openVipNow.setOnClickListener(this);

        categoryLayout = header.findViewById(R.id.m_ll_vip_category);
        scenicRecycler = header.findViewById(R.id.m_rv_vip_excellent_scenic);
        pathRecycler = header.findViewById(R.id.m_rv_vip_excellent_path);
        nearbyLayout = header.findViewById(R.id.m_ll_vip_nearby);

        // Leaves 50dp of empty space below the page content.
        rootView.setPadding(0, 0, 0, DensityUtil.dp2px(50f));
        helpCenterList = view.findViewById(R.id.rv_vip_help);
        helpCenterList.setEventParams(BehaviorParam.Type.Vas_index, BehaviorParam.ChildType.QA_list_click);
        helpCenterList.setHeader(header);
        helpCenterList.setVipPage(true);
        helpCenterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset covers the whole list, header included, not just the change dy.
                scrollY = recyclerView.computeVerticalScrollOffset();
                if (scrollY >= 0 && scrollY <= scrollThreshold) {
                    // The 1.1 factor makes the alpha reach its cap before the threshold. With a
                    // threshold of 600, scrollY 300 gives 0.55, and scrollY 530 gives 0.9717,
                    // which is clamped to 0.97. Offsets past the threshold skip this block and
                    // leave titleAlpha as it was.
                    titleAlpha = scrollY * 1.1 / scrollThreshold;
                    if (titleAlpha > maxTitleAlpha || scrollY >= scrollThreshold) {
                        titleAlpha = maxTitleAlpha;
                    }
                    if (titleAlpha < 0 || scrollY <= 0) {
                        titleAlpha = 0;
                    }
                    updateTitleBar();
                }
                Logger.d(">>>>>>>>mScrollY:" + scrollY + " dy:" + dy + " titleAlpha:" + titleAlpha);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A fling can jump past the threshold without any onScrolled landing inside
                    // the range, so on idle the alpha is pinned to the cap before redrawing.
                    if (scrollY > scrollThreshold) {
                        titleAlpha = maxTitleAlpha;
                    }
                    updateTitleBar();
                }
            }
        });

        // 精品景区/精品路线
        scenicRecycler.setupAdapter(R.layout.m_item_vip_excellent_scenic, (holder, data) -> {
            // Margins depend on the item's position in the row, so they are applied on every bind.
            scenicRecycler.applyItemMargin(holder.itemView, holder.getLayoutPosition());
            RoundedImageView imageView = holder.getView(R.id.m_iv_item_vip_qy_icon);
            imageView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadSimple(data.img, imageView);
            holder.setText(R.id.m_iv_item_vip_scenic_name, data.sname);
            TextView originPrice = holder.getView(R.id.m_iv_item_vip_origin);
            // setFlags replaces all paint flags with strike-through only, which also clears
            // anti-aliasing; the next line turns it back on.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPrice.getPaint().setAntiAlias(true);
            originPrice.setText(String.format("原价：%s", data.price));
            holder.setText(R.id.m_iv_item_vip_fee, data.discountsMember);
            holder.setText(R.id.m_iv_item_vip_dis, data.discounts);
        }, (adapter, clickedView, position) -> {
            // A click position beyond the current data, for example after the list was replaced,
            // is ignored.
            List<ScenicExcellent> data = scenicRecycler.getData();
            if (data != null && data.size() > position) {
                ScenicExcellent scenicExcellent = data.get(position);
                ScenicDetailActivity.start(mainActivity, scenicExcellent.scenicId);
            }
        });

        pathRecycler.setupAdapter(R.layout.m_item_path_vip, (holder, data) -> {
            pathRecycler.applyItemMargin(holder.itemView, holder.getLayoutPosition());
            RoundedImageView imageView = holder.getView(R.id.m_iv_item_jq_img);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Card width depends on how many routes there are. On a 1080px wide screen, several
            // routes give 896px wide and 940px high cards (896*1.05 = 940.8, cut to 940). A single
            // route gives 939px wide and 985px high.
            if (pathRecycler.getData().size() > 1) {
                layoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.83);
            } else {
                layoutParams.width = (int) (ScreenUtil.getScreenWidth() * 0.87);
            }
            layoutParams.height = (int) (layoutParams.width * 1.05);
            imageView.setLayoutParams(layoutParams);
            imageView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadSimple(data.image, imageView);

            holder.setText(R.id.m_tv_item_vip_path_name, data.routeName);
            holder.setText(R.id.m_tv_item_vip_path_desc, data.description);
            holder.setText(R.id.m_tv_item_vip_price, data.getPrice());
            TextView originPrice = holder.getView(R.id.m_tv_item_vip_price_origin);
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPrice.getPaint().setAntiAlias(true);
            // The original price is shown struck through with a per-person unit; data.getPrice
            // above is shown as given.
            originPrice.setText(String.format("%s元/人", data.getOriPrice()));
        }, (adapter, clickedView, position) -> {
            List<ScenicPath> data = pathRecycler.getData();
            if (data != null && data.size() > position) {
                ScenicPath scenicPath = data.get(position);
                if (scenicPath != null)
                    PathDetailActivity.start(mainActivity, scenicPath.routeId);
            }
        });

        // The route row and nearby section start hidden until recommendations arrive.
        setPathData(null);
    }

    /**
     * A null or empty list hides both the route row and nearbyLayout and leaves the adapter data
     * as it was; otherwise the data is set and nearbyLayout is shown.
     */
    private void setPathData(List<ScenicPath> data) {
        if (data == null || data.isEmpty()) {
            pathRecycler.setVisibility(View.GONE);
            nearbyLayout.setVisibility(View.GONE);
            return;
        }
        pathRecycler.setData(data);
        nearbyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingState(boolean show) {
        super.showLoadingState(show);
        // 简介图片
        String url1 = "https://static.example/image/app/android/bg_vip_data1.webp";
        // Disk caching is off, so each load fetches the image again; the bundled mipmap is shown
        // while loading and on error.
        Glide.with(mainActivity).asBitmap().load(url1).placeholder(R.mipmap.bg_vip_data1).error(R.mipmap.bg_vip_data1).diskCacheStrategy(DiskCacheStrategy.NONE).into(vipPic1);
        String url2 = "https://static.example/image/app/android/bg_vip_data2.webp";
        Glide.with(mainActivity).asBitmap().load(url2).placeholder(R.mipmap.bg_vip_data2).error(R.mipmap.bg_vip_data2).diskCacheStrategy(DiskCacheStrategy.NONE).into(vipPic2);

        // 优惠配置
        Call<BaseResponse<List<ServiceInfo>>> serviceCall = RetrofitClient.getApiService().getServiceList();
        serviceCall.enqueue(new HttpCallback<BaseResponse<List<ServiceInfo>>>() {
            @Override
            public void onDataReceived(@NotNull BaseResponse<List<ServiceInfo>> resp) {
                List<ServiceInfo> data = resp.data;
                // An empty list or empty priceHtml leaves the previous price text in place.
                // HtmlHttpImageGetter loads any images referenced in the HTML into priceText.
                if (data != null && data.size() > 0) {
                    serviceInfo = data.get(0);
                    if (!TextUtils.isEmpty(serviceInfo.priceHtml)) {
                        priceText.setText(HtmlUtils.fromHtml(
                                serviceInfo.priceHtml, new HtmlHttpImageGetter(priceText)));
                    }
                }
            }
        });
        // Registered in pendingCalls from the base fragment, together with the recommendation call
        // below.
        pendingCalls.add(serviceCall);

        // The help list loads its own questions; its results do not affect the refresh state.
        helpCenterList.loadQuestions();

        // 精品推荐
        Call<BaseResponse<GoodRecommResp>> goodRecommCall = RetrofitClient.getApiService().getGoodRecommend();
        pendingCalls.add(goodRecommCall);
        goodRecommCall.enqueue(new HttpCallback<BaseResponse<GoodRecommResp>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<GoodRecommResp> resp) {
                GoodRecommResp data = resp.data;
                List<ScenicExcellent> scenicData = data.goodScenicDtoList;
                scenicRecycler.setData(scenicData);
                // The scenic row's category layout is hidden when that list is null or empty, and
                // shown otherwise.
                categoryLayout.setVisibility(scenicData == null || scenicData.isEmpty() ? View.GONE : View.VISIBLE);

                List<ScenicPath> pathData = data.goodLineDtoList;
                // Routes go through setPathData, so an empty route list hides the route row and
                // nearby section.
                setPathData(pathData);
                // Ends the pull-to-refresh animation and keeps load-more closed once both rows are
                // filled.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // On an empty answer, both recommendation sections are cleared and hidden rather
                // than left showing old data.
                if (isEmpty) {
                    scenicRecycler.setData(null);
                    categoryLayout.setVisibility(View.GONE);
                    setPathData(null);
                }
                // The refresh is also ended here, so an empty answer still releases the refresh
                // header.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }
}
