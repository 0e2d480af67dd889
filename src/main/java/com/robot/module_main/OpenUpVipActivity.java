/*
 * Runs the screen for buying the VIP service package. On start it fetches the payment channels,
 * building one radio row and one icon per channel. It also fetches the service list and shows the
 * first entry's price and duration. The purchase button sends the chosen channel and package to
 * PayManager. Later, an ACTION_PAY_SUCCESS bus event carries a PayResult whose order number is
 * used to fetch the VIP order; the screen then opens the success page, broadcasts
 * ACTION_OPEN_VIP_SUCCESS and closes. Scrolling fades the title bar in and shrinks the header
 * background, while pulling down stretches it.
 */
package com.robot.module_main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.event.ActionEvent;
import com.robot.common.event.EventAction;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.PayChannel;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.LoginManager;
import com.robot.common.manager.PayManager;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.MyScrollView;
import com.robot.common.web.CommWebActivity;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 开通权益
 */
@NeedTitle(isNeedTitle = false)
@EventBusConfig(useEventBus = true)
@PageConfig(useLoadSir = true)
public class OpenUpVipActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flVipBg;
    private BoldTextView vipIdText;
    private TextView openVipButton;
    private TextView protocolText;
    private TextView feeText;
    private TextView termText;
    private RefreshLayout refreshLayout;
    private LinearLayout payIconsLayout;

    /**
     * Measured height of the title bar, read on the first scroll callback and kept from then on; 0
     * means it has not been read yet.
     */
    private int titleBarHeight;

    /**
     * Taken from the first element of the service list; its price, id and name feed the pay
     * request built in onClick.
     */
    private ServiceInfo serviceInfo;//套餐信息

    /**
     * Holds one RadioButton per channel, each tagged with that channel's code; the checked one
     * decides payChannel.
     */
    private RadioGroup payWayGroup;

    /**
     * 支付渠道支付成功返回的数据
     */
    private PayResult payResult;

    /**
     * 当前选择的支付方式
     */
    private String payChannel;


    /**
     * Runs only after a pay-success event has stored payResult. Without a result or order number
     * it shows a toast and stops. Otherwise it asks generateVipOrder for the VipInfo of that
     * order, then opens PaySuccessActivity with it, notifies other screens through the bus and
     * closes this page.
     */
    private void queryVipOrder() {
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        Call<BaseResponse<VipInfo>> call = RetrofitClient.getApiService().generateVipOrder(payResult.orderNo);
        call.enqueue(new HttpCallback<BaseResponse<VipInfo>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<VipInfo> response) {
                // Loading is hidden both here and in onFinished, so the indicator goes away on
                // success as well as on failure.
                hideLoading();
                PaySuccessActivity.start(OpenUpVipActivity.this, response.data);
                EventBus.getDefault().post(new ActionEvent(EventAction.ACTION_OPEN_VIP_SUCCESS));
                finish();
            }
            
            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                hideLoading();
            }
        });
        // Kept in the inherited pendingCalls list, like every other request made by this screen.
        pendingCalls.add(call);
    }


    /**
     * Fades the title bar's white background in as the page scrolls. Alpha runs 0–255, so a
     * scroll of 400 px gives 255 and 120 px gives 120.
     */
    private void setBackgroundAlpha(int y) {

        int realY = y > 255 ? 255 : y;
        titleBar.setTitleBackground(Color.argb(realY, 255, 255, 255));
    }


    @Override
    protected void initView() {

        titleBar = findViewById(R.id.top_title);
        // Alpha 00 makes the bar fully transparent at first, so the header background shows
        // through until setBackgroundAlpha fades it in.
        titleBar.setTitleBackground(Color.parseColor("#00ffffff"));
        titleBar.setTitleText("开通权益");
        titleBar.setLeftVisible(false);
        titleBar.setOnLeftClickListener(this::finish);
        titleBar.setBackBehavior(BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.PurchasePage_back_click);

        flVipBg = findViewById(R.id.fl_vip_bg);
        vipIdText = findViewById(R.id.m_tv_open_vip_id);
        openVipButton = findViewById(R.id.m_btn_open_vip);
        protocolText = findViewById(R.id.m_tv_open_vip_protocol2);
        feeText = findViewById(R.id.m_tv_open_vip_fee);
        termText = findViewById(R.id.m_tv_open_vip_term);
        payIconsLayout = findViewById(R.id.m_ll_pay_way_icons);
        payWayGroup = findViewById(R.id.m_rg_pay_way_desc);
        // When the group is cleared, checkedId is -1 and findViewById returns null, so payChannel
        // keeps its previous value.
        payWayGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            RadioButton rb = radioGroup.findViewById(checkedId);
            if (rb != null && rb.isChecked()) {
                payChannel = (String) rb.getTag();
            }
        });

        openVipButton.setOnClickListener(this);
        //数据没有请求回来之前 按钮设置为不可点击
        openVipButton.setEnabled(false);

        vipIdText.setText(BaseApp.getInstance().getCurrentUser().getPhoneByFormat()); //设置当前用户账号

        refreshLayout = findViewById(R.id.m_refresh);
        // Stretches the header background by the pull distance. For example, if vip_bg_h resolves
        // to 300 px and the offset is 60, the height becomes 360. When the layout is idle or a
        // pull-up was cancelled and the offset is not positive, nothing changes.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);

                //下拉时按偏移量拉伸顶部背景
                if ((OpenUpVipActivity.this.refreshLayout.getState() == RefreshState.None
                        || OpenUpVipActivity.this.refreshLayout.getState() == RefreshState.PullUpCanceled) && offset <= 0) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = flVipBg.getLayoutParams();
                layoutParams.height = (int) (offset + getResources().getDimension(R.dimen.vip_bg_h));
                flVipBg.setLayoutParams(layoutParams);
            }
        });

        MyScrollView sv = findViewById(R.id.sv_open_vip);
        // Shrinks the header as the page scrolls: its height is vip_bg_h minus scrollY, but never
        // less than the title bar height. For example, with a 300 px base and a 150 px bar,
        // scrollY 100 gives 200 and scrollY 250 gives 150. The cap at vip_bg_h matters only if the
        // bar is taller than the base.
        sv.setOnScrollListener(scrollY -> {
            OpenUpVipActivity.this.setBackgroundAlpha(scrollY);
            if (titleBarHeight == 0) {
                titleBarHeight = titleBar.getMeasuredHeight();
            }
            if (scrollY > 0) {
                ViewGroup.LayoutParams layoutParams = flVipBg.getLayoutParams();
                int h = (int) getResources().getDimension(R.dimen.vip_bg_h);
                h = h - scrollY > titleBarHeight ? h - scrollY : titleBarHeight;
                if (h > (int) getResources().getDimension(R.dimen.vip_bg_h))
                    h = (int) getResources().getDimension(R.dimen.vip_bg_h);
                layoutParams.height = h;
                flVipBg.setLayoutParams(layoutParams);
            }
        });

        // The link text must match the bracketed phrase in this sentence exactly, or LinkBuilder
        // will find nothing to turn into a clickable span.
        protocolText.setText("点击“立即开通“即代表您已阅读并同意平台【用户开通权益服务协议】");
        List<Link> links = new ArrayList<>();
        Link link = new Link("用户开通权益服务协议")
                .setTextColor(getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener((Link.OnClickListener) clickedText -> {
                    // CommWebActivity gets an array with the page URL followed by the behavior
                    // type and child type used for its back-button tracking.
                    CommWebActivity.start(OpenUpVipActivity.this, new String[]{"https://protocol.example/xieyi/hy3.html", BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.UserProtocol_back_click});
                    BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.UserProtocol_click);
                });
        links.add(link);
        LinkBuilder.on(protocolText)
                .addLinks(links)
                .build();

        View vipRightTag = findViewById(R.id.m_tv_open_vip_tag);
        // The tag is hidden for users who are already VIP and shown for everyone else.
        if (BaseApp.getInstance().getCurrentUser().level == User.LEVEL_VIP) {
            vipRightTag.setVisibility(View.GONE);
        } else {
            vipRightTag.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts both requests together, so the channels and the package may arrive in either order.
     * The button depends only on the package request.
     */
    @Override
    public void initData() {
        super.initData();

        //获取当前可用支付渠道
        Call<BaseResponse<List<PayChannel>>> call = RetrofitClient.getApiService().getPayChannels();
        pendingCalls.add(call);
        call.enqueue(new HttpCallback<BaseResponse<List<PayChannel>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<List<PayChannel>> response) {
                // showPayChannels rebuilds the rows and sets a default payChannel from the first
                // channel.
                showPayChannels(response.data);
            }
        });

        //获取套餐信息
        Call<BaseResponse<List<ServiceInfo>>> serviceCall = RetrofitClient.getApiService().getServiceList();
        serviceCall.enqueue(new HttpCallback<BaseResponse<List<ServiceInfo>>>(OpenUpVipActivity.this) {
            @Override
            public void onDataReceived(@NonNull BaseResponse<List<ServiceInfo>> response) {
                List<ServiceInfo> data = response.data;

                boolean isEnable = false;
                // Only the first service is used. An empty or null list, or a null first entry,
                // leaves the button disabled. The button is enabled only when the raw price is
                // above zero, while the fee label shows getPrice().
                if (data != null && data.size() > 0) {
                    serviceInfo = data.get(0);
                    if (serviceInfo != null) {
                        feeText.setText(String.valueOf(serviceInfo.getPrice()));
                        termText.setText(serviceInfo.duration + "天免票凭证入园");
                        isEnable = serviceInfo.price > 0;
                    }
                }

                openVipButton.setEnabled(isEnable);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                openVipButton.setEnabled(false);
            }
        });

        pendingCalls.add(serviceCall);
    }


    /**
     * Builds a first-order payment from the selected channel code and the loaded package, and
     * hands it to PayManager. The outcome comes back later as an ACTION_PAY_SUCCESS bus event, not
     * as a return value.
     */
    @Override
    public void onClick(View view) {
        if (view == openVipButton) {
            OrderPayParams params = new OrderPayParams();
            params.payChannel = payChannel;
            params.orderType = OrderPayParams.ORDER_TYPE_FIRST;
            params.amount = serviceInfo.price;
            params.vasId = serviceInfo.id;
            params.vasName = serviceInfo.name;
            PayManager.pay(OpenUpVipActivity.this, params);
            BehaviorTracker.getInstance().track(BehaviorParam.Type.Vas_open, BehaviorParam.ChildType.Pay_click);
        }
    }

    /**
     * Only ACTION_PAY_SUCCESS is handled. Its data is stored in payResult before queryVipOrder
     * runs, because that method reads the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case ACTION_PAY_SUCCESS://支付成功通知
                    payResult = (PayResult) event.getData();
                    queryVipOrder();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_open_vip;
    }

    @Override
    protected String getTitleText() {
        return null;
    }


    /**
     * Opens the screen directly for a logged-in user. Otherwise it starts login with an
     * ACTION_TO_OPEN_VIP action instead.
     */
    public static void start(@NonNull Activity activity) {
        if (BaseApp.getInstance().isLoggedIn()) {
            activity.startActivity(new Intent(activity, OpenUpVipActivity.class));
        } else {
            LoginManager.startLogin(activity, new LoginAction(LoginAction.ACTION_TO_OPEN_VIP));
        }
    }

    /**
     * 动态添加可用支付渠道
     */
    private void showPayChannels(List<PayChannel> data) {
        // A null or empty list returns early and leaves any existing rows and icons in place.
        if (data == null || data.isEmpty()) return;

        /*清空列表项*/
        if (payWayGroup.getChildCount() > 0) {
            payWayGroup.removeAllViews();
        }
        /*清空左边图标*/
        if (payIconsLayout.getChildCount() > 0) {
            payIconsLayout.removeAllViews();
        }
        /*动态添加列表*/
        RadioButton rb;
        final int padding = DensityUtil.dp2px(12.0F);
        final int checkedDrawableSize = DensityUtil.dp2px(15.0F);
        for (int i = 0; i < data.size(); i++) {
            final PayChannel payChannel = data.get(i);
            rb = new RadioButton(this);
            // The first channel is checked by default.
            rb.setChecked(i == 0);
            // Ids 66, 67, 68… give each button a distinct id so RadioGroup can track the checked
            // one; for example, the third channel gets 68.
            rb.setId(i + 66);
            rb.setTag(payChannel.code);
            rb.setText(payChannel.name);
            rb.setSingleLine(true);
            rb.setTextSize(15f);
            // The default radio circle and background are removed, and rbt_pay_selector is drawn
            // at the right end as a 15 dp square instead.
            rb.setButtonDrawable(null);
            rb.setBackgroundDrawable(null);
            rb.setTypeface(Typeface.DEFAULT_BOLD);
            rb.setPadding(0, padding, 0, padding);
            Drawable selector = getResources().getDrawable(R.drawable.rbt_pay_selector);
            selector.setBounds(0, 0, checkedDrawableSize, checkedDrawableSize);
            rb.setCompoundDrawables(null, null, selector, null);
            payWayGroup.addView(rb);
            ((RadioGroup.LayoutParams) rb.getLayoutParams()).width = RadioGroup.LayoutParams.MATCH_PARENT;
            /*动态添加图标*/
            ImageView img = new ImageView(this);
            img.setAdjustViewBounds(true);
            GlideUtil.loadSimple(payChannel.icon, img);
            payIconsLayout.addView(img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            // Each icon is 20 dp square, with top and bottom margins equal to the rows' 12 dp
            // vertical padding.
            layoutParams.width = layoutParams.height = DensityUtil.dp2px(20.0F);
            layoutParams.bottomMargin = padding;
            layoutParams.topMargin = padding;
        }

        // Reads back the checked button, the first one, and stores its code in payChannel, so a
        // channel is selected without any user action.
        rb = payWayGroup.findViewById(payWayGroup.getCheckedRadioButtonId());
        payChannel = (String) rb.getTag();
    }
}
