/*
 * Shows one route's detail page. The route id from the launching intent is sent to getPathDetail,
 * and the returned PathDetail fills the banner, price and text views, the web view for the chosen
 * tab, and the group list. The title bar starts transparent and fades toward opaque as the app bar
 * collapses. The open-group button stays disabled until the detail arrives, then opens an
 * OpenGroupDialog built with that detail. A pay-success event closes the dialog and turns the paid
 * order number into a group order before opening OrderActivity. Later resumes and new intents
 * reload the detail.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupRecord;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.PathDetail;
import com.robot.common.entity.PayResult;
import com.robot.common.event.ActionEvent;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.state.ErrorCallback;
import com.robot.common.web.CommonWebView;
import com.robot.module_main.dialogs.OpenGroupDialog;
import com.robot.module_main.view.GroupingItemView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 路线详情页
 */
@PageConfig(useLoadSir = true)
@EventBusConfig(useEventBus = true)
@NeedTitle(isNeedTitle = false)
public class PathDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Scroll distance in pixels over which the title bar fades fully in: a quarter of the screen
     * width, e.g. 270 on a 1080-pixel-wide screen.
     */
    private final int titleScrollRange = ScreenUtil.getScreenWidth() / 4;
    private String pathId;
    private PathDetail pathDetail;
    /**
     * Created on first use and then reused, so it keeps the PathDetail it was built with.
     */
    private OpenGroupDialog orderDialog;
    // 顶部banner基本信息
    private Banner banner;
    private TextView priceOriginView; // 原价
    private View backView;

    private TextView nameView;
    private TextView priceView; // 现价
    private TextView ktPriceOriginView; // 市场价
    private TextView ktPriceView; // 开团价

    private TextView descriptionView;
    private TextView conditionView; // 要求
    private AppBarLayout appBarLayout;
    /**
     * Absolute app-bar offset from the previous callback; each new offset minus this one is added
     * to scrollDistance.
     */
    private int lastScrollOffset;
    private int scrollDistance;

    /**
     * Stays false until the first onResume, so the first resume does not reload and only later
     * resumes do.
     */
    private boolean hasResumed = false;
    /**
     * Selects which HTML loadContent shows: true for details, false for attention.
     */
    private boolean showDetailTab = true;
    private CommonWebView webView;
    private TextView ktButton;// 开通
    private GroupingItemView groupingView;

    private void initBanner() {
        banner = findViewById(R.id.m_banner_jq_detail);
        banner.setBannerStyle(2);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Banner items arrive as Objects; each is turned into its string path for Glide.
                GlideUtil.loadSimple(path.toString(), imageView);
            }
        });
        banner.setIndicatorGravity(7);
        banner.setOffscreenPageLimit(6);
        banner.isAutoPlay(false);
    }

    private void showOrderDialog() {
        // Reuses an existing dialog, so a second tap shows the same instance again.
        if (orderDialog == null) {
            orderDialog = new OpenGroupDialog(this, pathDetail);
        }
        orderDialog.show();
    }

    @Override
    protected String getTitleText() {
        return "路线详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_path_detail;
    }

    @Override
    protected void initView() {
        // Read once here from the "pathId" extra that start() sets; every loadData sends this
        // value.
        pathId = getIntent().getStringExtra("pathId");
        titleBar = findViewById(R.id.top_title);
        titleBar.setTitleText("路线详情");
        titleBar.setOnLeftClickListener(this :: finish);
        titleBar.setImmersive(true);

        // The bar begins fully transparent, matching alpha 0 in the offset listener, so the banner
        // shows through at the top.
        titleBar.setLineColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));

        titleBar.setDarkMode(false);

        appBarLayout = findViewById(R.id.appbar_layout_detail);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The offset is 0 when the app bar is expanded and negative as it collapses, so its
            // absolute value is used.
            verticalOffset = Math.abs(verticalOffset);
            // Both fields start at 0, so summing the deltas keeps scrollDistance equal to the
            // current absolute offset, e.g. offsets 0, 100, 60 give 100 then 60.
            scrollDistance += verticalOffset - lastScrollOffset;
            // The 1.1 factor reaches full opacity slightly before titleScrollRange: with range 270
            // and distance 200, alpha = 1.1 * 200 / 270 ≈ 0.81. The checks below clamp it to 0..1.
            double alpha = 1.1 * scrollDistance / titleScrollRange;
            if (alpha > 1) {
                alpha = 1.0;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            //透明到不透明
            titleBar.setDarkMode(alpha > 0.5);
            // Dark mode turns on once alpha passes 0.5. Each color is rebuilt with the same alpha,
            // so the line, title and background fade together.
            titleBar.setLineColor(Color.parseColor(ColorUtil.getAlphaColor("#E0E1E1", alpha)));
            titleBar.setTitleTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", alpha)));
            titleBar.setTitleBackground(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", alpha)));
            // Stored last, so the next callback's delta is measured from this offset.
            lastScrollOffset = verticalOffset;
        });

        // The title bar is immersive, so the back view gets a top margin of 8dp plus the status
        // bar height to clear the status bar.
        backView = findViewById(R.id.m_iv_jq_detail_back);
        backView.setOnClickListener(this);
        ((CoordinatorLayout.LayoutParams) backView.getLayoutParams()).topMargin = DensityUtil.dp2px(8.0F) + ScreenUtil.getStatusBarHeight();
        // 基本信息
        nameView = findViewById(R.id.m_tv_item_vip_path_name);
        priceOriginView = findViewById(R.id.m_tv_path_detail_price_origin);
        priceView = findViewById(R.id.m_tv_path_detail_price);
        descriptionView = findViewById(R.id.m_tv_item_vip_path_desc);
        conditionView = findViewById(R.id.m_tv_path_detail_condition);
        ktPriceView = findViewById(R.id.m_tv_path_detail_kt_price);
        ktPriceOriginView = findViewById(R.id.m_tv_path_detail_kt_price_origin);
        ktButton = findViewById(R.id.m_tv_path_detail_kt);
        ktButton.setOnClickListener(this);
        // Disabled here and enabled only when the detail request succeeds, so the button cannot
        // open the dialog before pathDetail is set.
        ktButton.setEnabled(false);
        // 详细内容
        webView = findViewById(R.id.wv_path_detail);
        // Text zoom of 200 percent doubles the size of the HTML text.
        webView.getSettings().setTextZoom(200);
        // Returning true consumes long clicks, so the web view's own long-press handling does not
        // run.
        webView.setOnLongClickListener(view -> true);
        // pathDetail is still null here, so this call loads nothing; content appears once
        // showPathDetail calls loadContent.
        loadContent();
        // 详细内容 & 注意事项 tab
        ((RadioGroup) findViewById(R.id.m_rg_path_detail)).setOnCheckedChangeListener((radioGroup, checkId) -> {
            // Any checked id other than the details button selects the attention tab.
            showDetailTab = checkId == R.id.m_rb_path_detail;
            loadContent();
        });
        // 价格改删除线
        priceOriginView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces all of the paint's flags with strike-through alone, so anti-aliasing
        // is turned back on right after.
        priceOriginView.getPaint().setAntiAlias(true);
        ktPriceOriginView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ktPriceOriginView.getPaint().setAntiAlias(true);
        // 开团列表
        groupingView = findViewById(R.id.m_rv_path_detail_grouping);
        groupingView.setOnMoreClickListener(view -> {
            // Taps are ignored until the detail loads, because the group list needs pathDetail.id.
            if (pathDetail != null) {
                GroupListActivity.start(this, pathDetail.id);
            }
        });
        initBanner();
    }

    private void loadContent() {
        // Does nothing before the detail loads. Both fields are HTML strings loaded without a base
        // URL.
        if (pathDetail != null) {
            if (showDetailTab) {//详情
                webView.loadDataWithBaseURL(null, pathDetail.details, "text/html", "UTF-8", null);
            } else {//注意事项
                webView.loadDataWithBaseURL(null, pathDetail.attention, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void loadData(boolean showLoadingAnim) {
        super.loadData(showLoadingAnim);
        Call<BaseResponse<PathDetail>> call = RetrofitClient.getApiService().getPathDetail(pathId);
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<PathDetail>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<PathDetail> response) {
                // pathDetail must be assigned before showPathDetail runs, because loadContent
                // inside it reads the field, not the argument.
                loadService.showSuccess();
                ktButton.setEnabled(true);
                pathDetail = response.data;
                showPathDetail(pathDetail);
                // The group list is filled from the same response's group records.
                groupingView.setData(pathDetail.groupRecordInfoDTOS);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // Switches the page to the error view; when the finish is not empty,
                // showPathDetail(null) also hides the banner.
                loadService.showCallback(ErrorCallback.class);
                if(!isEmpty) {
                    PathDetailActivity.this.showPathDetail(null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login for opening a group returns OK, the dialog refreshes its user info; it is
        // created here if it does not exist yet.
        if (resultCode == RESULT_OK && requestCode == LoginAction.ACTION_TO_OPEN_GROUP) {
            if (orderDialog == null) {
                orderDialog = new OpenGroupDialog(this, pathDetail);
            }
            orderDialog.refreshUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ktButton) {
            showOrderDialog();
        } else if (view == backView) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event == null) return;
        // Pay success closes the dialog and processes the order; activation success reopens or
        // shows the dialog.
        switch (event.getAction()) {
            case ACTION_PAY_SUCCESS:
                // Without the order dialog, the payment was made elsewhere and is not this page's.
                if (orderDialog != null) {
                    orderDialog.dismiss();
                    // The event data is expected to be a PayResult; handlePayResult covers a null
                    // result.
                    handlePayResult((PayResult) event.getData());
                }
                break;
            case ACTION_ACTIVE_SUCCESS:
                showOrderDialog();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the pathId stored in initView.
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(hasResumed) {
            loadData(true);
        }
        hasResumed = true;
    }

    public static void start(@NonNull Context context, @NonNull String pathId) {
        // The id goes into the "pathId" extra that initView reads.
        Intent intent = new Intent(context, PathDetailActivity.class);
        intent.putExtra("pathId", pathId);
        context.startActivity(intent);
    }

    private void showPathDetail(PathDetail detail) {
        // A null detail only hides the banner and leaves the text views unchanged.
        if (detail != null) {
            nameView.setText(detail.name);
            // The original price is shown twice: with a 元 suffix, and with a market-price label in
            // the open-group area.
            priceOriginView.setText(detail.getOriPrice() + "元");
            priceView.setText(detail.getPrice());
            ktPriceOriginView.setText("市场价：" + detail.getOriPrice() + "元");
            ktPriceView.setText(detail.getPrice());
            conditionView.setText(detail.requirement);
            descriptionView.setText(detail.description);
            // Reloads the current tab from the pathDetail field.
            loadContent();
            List<String> imgList = detail.descImg;
            // The banner is shown only when the detail has at least one image; a null or empty
            // list hides it.
            if (imgList != null && !imgList.isEmpty()) {
                banner.setVisibility(View.VISIBLE);
                banner.update(detail.descImg);
            } else {
                banner.setVisibility(View.GONE);
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(PayResult result) {
        // A missing result or empty order number ends with a toast and sends no request.
        if (result == null || TextUtils.isEmpty(result.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        // The paid order number is sent to create the group order, with a loading indicator shown
        // until the request finishes.
        Call<BaseResponse<GroupRecord>> payResultCall = RetrofitClient.getApiService().generateGroupOrder(result.orderNo);
        pendingCalls.add(payResultCall);
        payResultCall.enqueue(new HttpCallback<BaseResponse<GroupRecord>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<GroupRecord> response) {
                // Whether a record comes back or the response is empty, the user is sent to
                // OrderActivity on TYPE_GROUP.
                PathDetailActivity.this.hideLoading();
                OrderActivity.start(PathDetailActivity.this, OrderActivity.TYPE_GROUP);
            }

            @Override
            public void onEmpty() {
                // An empty response is handled the same way as data: the user still goes to the
                // group orders.
                PathDetailActivity.this.hideLoading();
                OrderActivity.start(PathDetailActivity.this, OrderActivity.TYPE_GROUP);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // Hides the loading indicator again when the request finishes.
                PathDetailActivity.this.hideLoading();
            }
        });
    }
}
