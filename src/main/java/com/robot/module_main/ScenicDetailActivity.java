/*
 * Shows one scenic spot. It loads the spot's detail by the id passed in the intent, then fills a
 * banner, ticket rows, HTML notes and a Baidu map marker from it. loadData stores the response in
 * scenicInfo and calls bindScenicInfo, which drives addTicketViews, updateApplyButton and
 * updateMap; these steps read that shared field and treat null as not yet loaded. The apply
 * button's label and its click handler both switch on the same userOpt value, and login,
 * activation and VIP events reload the detail so both stay current. The title bar fades in as the
 * app bar collapses, and the map view follows the activity's pause, resume and destroy calls.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.annotation.EventBusConfig;
import com.robot.common.annotation.NeedTitle;
import com.robot.common.annotation.PageConfig;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.ActionEvent;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.CustomTitleBar;
import com.robot.common.view.TicketInfoView;
import com.robot.common.view.ViewAnimUtils;
import com.robot.common.view.dialog.CheckTicketDialog;
import com.robot.common.web.CommWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

@NeedTitle(isNeedTitle = false)
@EventBusConfig(useEventBus = true)
@PageConfig(useLoadSir = true)
public class ScenicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initMap during initView; the lifecycle overrides further down forward their
     * calls to it.
     */
    private MapView mapView = null;

    private BaiduMap baiduMap;

    private Banner bannerView;

    private Button applyButton;

    private TextView nameView, addressView, telView;

    private HtmlTextView notesView, introductionView, ticketTipsView;

    private View backButton;

    private AppBarLayout appBarLayout;

    private NestedScrollView scrollView;

    private TextView markerNameView, markerAddressView;

    private String scenicId;

    private ImageView ticketArrow;

    private LinearLayout ticketContainer, ticketTipsLayout;

    /**
     * Collapse distance at which the title bar becomes fully opaque: a quarter of the screen
     * height, for example 500 px on a 2000 px tall screen. It is computed once, when the activity
     * object is created.
     */
    private final int maxScrollDistance = ScreenUtil.getScreenHeight() / 4;

    /**
     * Starts true. Each arrow tap flips it before toggleTicketList runs, so the first tap
     * collapses the ticket list.
     */
    private boolean ticketExpanded = true;

    /**
     * Last loaded detail. It is null until the first response arrives and whenever a response
     * carries no data.
     */
    private ScenicDetailInfo scenicInfo;

    /**
     * scrollOffset is a running total built from the change in the app bar offset between
     * callbacks; lastScrollOffset holds the absolute offset seen in the previous callback.
     */
    private int scrollOffset, lastScrollOffset;

    private void initMap() {
        mapView = findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        baiduMap = mapView.getMap();

        // 触摸地图时阻止外层滚动视图拦截事件
        baiduMap.setOnMapTouchListener(event -> {
            // While a finger is down, the outer NestedScrollView may not take over the gesture, so
            // panning the map does not scroll the page. Lifting the finger gives scrolling back to
            // the page.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // Zoom is limited to levels 10 through 21; the zoom of 18 that updateMap sets on first
        // placement lies inside this range.
        baiduMap.setMaxAndMinZoomLevel(21f, 10f);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
               // With a non-null status, updateMap sets neither target nor zoom on its builder, so
               // only the bind after a load (status null) centres the map on the spot.
               updateMap(status);
            }

            /**
             * 地图状态变化中
             *
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                updateMap(status);
            }

            // This overload with a reason code is left empty; only the one-argument start callback
            // updates the map.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }
        });

        // Compass and rotation gestures are off, so the map cannot be turned.
        UiSettings settings = baiduMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
    }

    /**
     * Sets up the image carousel. Its pages are filled later by bindScenicInfo through
     * bannerView.update.
     */
    private void initBanner() {
        bannerView =  findViewById(R.id.m_banner_jq_detail);
        bannerView.setBannerStyle(2);
        bannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each entry of the image list is turned into text with toString() before Glide
                // loads it.
                GlideUtil.loadSimple(path.toString(), imageView);
            }
        });
        bannerView.setIndicatorGravity(7);
        bannerView.setOffscreenPageLimit(6);
        // Pages do not advance on their own.
        bannerView.isAutoPlay(false);
    }

    /**
     * Chooses the apply button's label from the login state and userOpt. A logged-out user always
     * sees the login label. A logged-in user with no detail yet, or with a userOpt that matches
     * none of the four cases, gets a disabled button. The button is enabled first so that a reload
     * can re-enable one that an earlier state disabled.
     */
    private void updateApplyButton() {
        applyButton.setEnabled(true);
        if (!BaseApp.getInstance().isLoggedIn()){
            applyButton.setText("登录验证");
        } else {
            if (scenicInfo != null) {
                switch (scenicInfo.userOpt) {
                    case ScenicDetailInfo.BTN_STATUS1:
                        applyButton.setText("登录验证");
                        break;
                    case ScenicDetailInfo.BTN_STATUS2:
                        applyButton.setText("立即开通");
                        break;
                    case ScenicDetailInfo.BTN_STATUS3:
                        applyButton.setText("身份认证");
                        break;
                    case ScenicDetailInfo.BTN_STATUS4:
                        applyButton.setText("验证凭证入园");
                        break;
                    default:
                        applyButton.setEnabled(false);
                        break;
                }
            } else {
                applyButton.setEnabled(false);
            }
        }
    }

    /**
     * Copies the loaded detail into the views after each response. With no detail, only the banner
     * is hidden in this method, but the button and the map are still updated: the button is
     * disabled for a logged-in user, and the map is hidden because there are no coordinates.
     */
    private void bindScenicInfo() {
        if (scenicInfo != null) {
            titleBar.setTitleText(scenicInfo.name);
            nameView.setText(scenicInfo.name);
            addressView.setText(scenicInfo.address);
            telView.setText(scenicInfo.tel);
            // The banner is shown only when there is at least one image.
            if (scenicInfo.imgs != null && !scenicInfo.imgs.isEmpty()) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.update(scenicInfo.imgs);
            } else {
                bannerView.setVisibility(View.GONE);
            }

            addTicketViews(scenicInfo.ticketList);

            notesView.setHtml(scenicInfo.notes, new HtmlHttpImageGetter(notesView));
            introductionView.setHtml(scenicInfo.introduction, new HtmlHttpImageGetter(introductionView, null, true));

            // The ticket tips block is shown only for a non-empty remark; null or an empty string
            // hides it.
            if (!TextUtils.isEmpty(scenicInfo.remark)) {
                ticketTipsLayout.setVisibility(View.VISIBLE);
                ticketTipsView.setHtml(scenicInfo.remark);
            } else {
                ticketTipsLayout.setVisibility(View.GONE);
            }

        } else {
            bannerView.setVisibility(View.GONE);
        }
        updateApplyButton();
        updateMap(null);
    }

    /**
     * Reads ticketExpanded after onClick has flipped it. True expands the ticket rows and turns
     * the arrow back to 0°; false collapses them and turns the arrow to 180°, each over 500 ms.
     */
    private void toggleTicketList() {
        if (ticketExpanded) {
            ticketArrow.animate().rotation(0f).setDuration(500).start();
            ViewAnimUtils.expand(ticketContainer);
        } else {
            ticketArrow.animate().rotation(180f).setDuration(500).start();
            ViewAnimUtils.collapse(ticketContainer);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is needed.
     */
    private void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // The key matches the one start() writes.
        scenicId = getIntent().getStringExtra("scenicId");

        //初始化标题栏
        titleBar = findViewById(R.id.top_title);
        // The title bar starts fully transparent; the app bar listener below fades it in.
        titleBar.setOnLeftClickListener(this::finish);
        titleBar.setImmersive(true);
        titleBar.setLineColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));
        titleBar.setDarkMode(false);
        setBackBehavior(BehaviorParam.Type.Scenic_detail, BehaviorParam.ChildType.ScenicDetails_back_click);

        initBanner();
        initMap();

        //根据列表滑动的距离调整标题栏透明度
        appBarLayout = findViewById(R.id.appbar_layout_detail);
        // Worked example on a 2000 px tall screen, where maxScrollDistance is 500. Collapsing to
        // offset -300 adds 300 to scrollOffset; 300 × 1.1 gives 330, so factor is 0.66. Dark mode
        // turns on, and the line, title and background colours are drawn at alpha 0.66. The factor
        // is clamped to 0..1, so beyond about 455 px of collapse the bar is fully opaque.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int scrollDistance = Math.abs(verticalOffset);
            scrollOffset += scrollDistance - lastScrollOffset;
            double newOffset = scrollOffset * 1.1;
            double factor = newOffset / maxScrollDistance;
            if (factor > 1) {
                factor = 1;
            }
            if (factor < 0) {
                factor = 0;
            }
            titleBar.setDarkMode(factor > 0.5);
            titleBar.setLineColor(Color.parseColor(ColorUtil.getAlphaColor("#E0E1E1", factor)));
            titleBar.setTitleTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", factor)));
            titleBar.setTitleBackground(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", factor)));
            // Storing the absolute offset makes the next callback add only the change since this
            // one.
            lastScrollOffset = scrollDistance;
        });

        scrollView = findViewById(R.id.m_nsv_jq_detail);
        // The back button's top margin is set below to the status bar height plus 8 dp, so it
        // clears the status bar area of the immersive screen.
        backButton = findViewById(R.id.m_iv_jq_detail_back);
        ticketArrow = findViewById(R.id.m_iv_jq_detail_ticket_arrow);
        ((CoordinatorLayout.LayoutParams) backButton.getLayoutParams())
                .topMargin = ScreenUtil.getStatusBarHeight() + DensityUtil.dp2px(8);

        //接下来就是景区信息
        nameView = findViewById(R.id.m_tv_jq_name);
        addressView = findViewById(R.id.m_tv_jq_address);
        telView = findViewById(R.id.m_tv_jq_tel);
        notesView = findViewById(R.id.m_tv_jq_notes);
        introductionView = findViewById(R.id.m_tv_jq_introduction);
        ticketTipsView = findViewById(R.id.m_tv_jq_ticket_tips);

        ticketTipsLayout = findViewById(R.id.m_ll_jq_ticket_tips);
        ticketContainer = this.findViewById(R.id.m_ll_scenic_detail_ticket);

        applyButton = findViewById(R.id.m_btn_apply_card);
        applyButton.setOnClickListener(this);

        findViewById(R.id.m_tv_jq_address).setOnClickListener(this);
        findViewById(R.id.m_iv_jq_detail_back).setOnClickListener(this);
        telView.setOnClickListener(this);
        ticketArrow.setOnClickListener(this);
    }

    @Override
    public void loadData(boolean show) {
        // onEventMsg calls this again with show false after login, activation or a VIP purchase,
        // so the button reflects the new userOpt.
        super.loadData(show);

        // The callback replaces scenicInfo with each response and then rebinds the views from it.
        RetrofitClient.getApiService()
                .getScenicDetail(scenicId)
                .enqueue(new HttpCallback<BaseResponse<ScenicDetailInfo>>(this) {
                    @Override
                    public void onDataReceived(@NonNull BaseResponse<ScenicDetailInfo> response) {
                        scenicInfo = response.data;
                        bindScenicInfo();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Collapses the app bar and asks for a scroll position far beyond the content.
        // NestedScrollView clamps it, so the page ends up at its bottom.
        if (id == R.id.m_tv_jq_address) {
            appBarLayout.setExpanded(false);
            scrollView.scrollTo(0, 100000);
        } else if (id == R.id.m_btn_apply_card) {
            if (BaseApp.getInstance().isLoggedIn()){
                // The cases mirror the labels set in updateApplyButton. Until the detail has
                // loaded there is no userOpt, and the tap does nothing.
                if (scenicInfo == null) {
                    return;
                }
                switch (scenicInfo.userOpt) {
                    case ScenicDetailInfo.BTN_STATUS1:
                        openActivity(LoginActivity.class);
                        break;
                    case ScenicDetailInfo.BTN_STATUS2:
                        OpenUpVipActivity.start(this);
                        BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_detail,
                                BehaviorParam.ChildType.ScenicDetails_Purchase_click);
                        break;
                    case ScenicDetailInfo.BTN_STATUS3:
                        // When there is exactly one unactivated card, it is activated directly
                        // using its card number and service description. Any other count opens
                        // OrderActivity for cards instead.
                        if (scenicInfo.unActivateNum == 1) {
                            VipInfo vipInfo = new VipInfo();
                            vipInfo.cardNo = scenicInfo.cardNo;
                            vipInfo.serviceTypeDesc = scenicInfo.serviceTypeDesc;
                            ActiveVipActivity.start(this, vipInfo);
                        } else {
                            OrderActivity.start(this, OrderActivity.TYPE_CARD);
                        }
                        break;
                    case ScenicDetailInfo.BTN_STATUS4:
                        // The dialog's callback opens the web page at scenicInfo.qrcode and then
                        // closes this detail screen.
                        new CheckTicketDialog(this, dialog -> {
                            CommWebActivity.start(this,scenicInfo.qrcode,BehaviorParam.Type.Scenic_verify,BehaviorParam.ChildType.VerificationPage_back_click);
                            finish();
                        }).show();
                        BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_detail,
                                BehaviorParam.ChildType.ScenicDetails_Verification_click);
                        break;
                    default:
                        // An unexpected userOpt disables the button, matching the default case in
                        // updateApplyButton.
                        applyButton.setEnabled(false);
                        break;
                }
            } else {
                openActivity(LoginActivity.class);
                BehaviorTracker.getInstance().track(BehaviorParam.Type.Scenic_detail,
                        BehaviorParam.ChildType.ScenicDetails_login_click);
            }
        } else if (id == R.id.m_iv_jq_detail_back) {
            finish();
        } else if (id == R.id.m_tv_jq_tel) {
            // The number is dialled only after the detail has loaded.
            if (scenicInfo != null) {
                callPhone(scenicInfo.tel);
            }
        } else if (id == R.id.m_iv_jq_detail_ticket_arrow) {
            // Flipped first so that toggleTicketList sees the new state.
            ticketExpanded = !ticketExpanded;
            toggleTicketList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mapView.onDestroy();
        baiduMap.setMyLocationEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ActionEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }

        // Each of these three actions changes the user's state, so the detail is reloaded without
        // a loading view to refresh userOpt and the button. Other actions are ignored.
        switch (event.getAction()) {
            case ACTION_LOGIN_SUCCESS:
            case ACTION_ACTIVE_SUCCESS:
            case ACTION_OPEN_VIP_SUCCESS:
                loadData(false);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the Baidu map view, which is driven through these lifecycle calls.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the map view, pairing with onPause.
        mapView.onResume();
    }

    @Override
    protected String getTitleText() {
        // No initial title; bindScenicInfo sets the spot's name once the detail is loaded.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_scenic_detail;
    }

    /**
     * Opens the detail for the given id, stored under "scenicId", the key that initView reads.
     */
    public static void start(@NonNull Context context, String id) {
        Intent intent = new Intent(context, ScenicDetailActivity.class);
        intent.putExtra("scenicId", id);

        context.startActivity(intent);
    }

    /**
     * For each ticket, appends a header row and a 120 dp ticket view. A null or empty list adds
     * nothing. The rows of an earlier load are removed first.
     */
    private void addTicketViews(List<ScenicDetailInfo.TicketInfo> ticketList) {
        ticketContainer.removeAllViews();
        if (ticketList != null && !ticketList.isEmpty()) {
            for (ScenicDetailInfo.TicketInfo ticket : ticketList) {
                TicketInfoView ticketInfoView = new TicketInfoView(this);
                ticketInfoView.setTicketInfo(ticket);
                ticketInfoView.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , DensityUtil.dp2px(120)));

                //HeaderView
                View headerView = LayoutInflater.from(this)
                        .inflate(R.layout.m_layout_jq_detail_ticket_title, null);
                TextView titleView = headerView
                        .findViewById(R.id.m_tv_jq_detail_ticket_title);
                ImageView headerInfo = headerView
                        .findViewById(R.id.m_iv_jq_detail_ticket_title);
                titleView.setText(ticket.name);
                // The info icon appears only when the ticket has info text; tapping it shows that
                // text as the title of a dismissible dialog.
                if (!TextUtils.isEmpty(ticket.ticket_info)) {
                    headerInfo.setVisibility(View.VISIBLE);
                    headerInfo.setOnClickListener(v -> {
                                new AlertDialog.Builder(this)
                                        .setTitle(ticket.ticket_info)
                                        .setCancelable(true)
                                        .setNegativeButton("知道了", null)
                                        .create()
                                        .show();
                            }

                    );
                } else {
                    headerInfo.setVisibility(View.GONE);
                }

                ticketContainer.addView(headerView);
                ticketContainer.addView(ticketInfoView);
            }
        }
    }

    /**
     * Shows the map only when both coordinate strings are non-empty and hides it otherwise. A null
     * status means the first placement after a load, and the camera is centred on the spot at zoom
     * 18. A non-null status, passed from the map-change callbacks, builds a status update with
     * nothing set. Each call adds a marker whose info window shows the spot's name and address.
     */
    private void updateMap(MapStatus status) {
        String lat = null, lng = null;
        if (scenicInfo != null) {
            lat = scenicInfo.getLat();
            lng = scenicInfo.getLng();
        }
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            mapView.setVisibility(View.VISIBLE);

            // Double.parseDouble throws NumberFormatException if either string is not numeric.
            double dataLat = Double.parseDouble(lng);
            double dataLng = Double.parseDouble(lat);
            LatLng target = new LatLng(dataLat, dataLng);

            MapStatus.Builder builder = new MapStatus.Builder();
            if (status == null) {
                builder.target(target);
                builder.zoom(18.0f);
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // The info window's views are inflated fresh on each call, and the marker text fields
            // are pointed at the newest copy.
            View infoView = LayoutInflater.from(this).inflate(R.layout.m_jq_map_marker, null);
            markerNameView = infoView.findViewById(R.id.m_tv_jq_marker_name);
            markerAddressView = infoView.findViewById(R.id.m_tv_jq_marker_address);

            // The info window is anchored at the spot and offset by 35 dp on the y axis.
            InfoWindow infoWindow = new InfoWindow(infoView, target, -DensityUtil.dp2px(35));

            // 通过资源构建BitmapDescriptor
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_jq_location);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(target)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .perspective(true)
                    .infoWindow(infoWindow)
                    .icon(bitmapDescriptor);

            // 在地图上添加Marker，并显示
            baiduMap.addOverlay(option);
            // Returning false leaves marker taps unhandled by this listener.
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return false;
                }
            });

            // scenicInfo is non-null here, because the coordinates were read from it.
            markerNameView.setText(scenicInfo.name);
            markerAddressView.setText(scenicInfo.address);
        } else {
            mapView.setVisibility(View.GONE);
        }
    }
}
