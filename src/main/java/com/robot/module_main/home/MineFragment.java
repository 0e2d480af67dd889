/*
 * Builds the "mine" tab. It first shows the cached user from BaseApp, then refreshes it from the
 * server through reload() on later resumes and whenever the fragment is unhidden. Taps on its rows
 * are routed to activities, dialogs and sharing. showUser() reads the shared user field and the
 * login state to toggle the VIP, deadline and card rows, so it must run after user is set. Both a
 * pull on the refresh layout and a scroll of the content feed updateBgHeight(), which stretches or
 * shrinks the header image, while scrolling also fades in the title bar. In debuggable builds an
 * extra panel lets a tester switch the API host, set the city, open a web page and copy the push
 * token.
 */
package com.robot.module_main.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.api.BehaviorTracker;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.Location;
import com.robot.common.entity.User;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ShareUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.MyScrollView;
import com.robot.common.view.dialog.BuyVipDialog;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.AboutUsActivity;
import com.robot.module_main.HelpCenterActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.UserInfoActivity;
import com.robot.module_main.dialogs.ActiveVipCardDialog;
import com.robot.module_main.dialogs.HomeAdDialog;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach; the dialogs, the share helper and the host-change
     * callback in this fragment all use it.
     */
    private MainActivity mainActivity;
    /**
     * Cleared after the first onResume, so that only later resumes trigger a server reload.
     */
    private boolean firstResume = true;
    /**
     * Created on the first tap of the activate row and reused on later taps.
     */
    private ActiveVipCardDialog activateDialog;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private ShareUtil shareUtil;
    private RefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_mine;
    }

    /**
     * Runs only when logged in. It fetches the user from the server and copies eight fields onto
     * the user held by BaseApp, so any field not copied keeps its locally saved value. The merged
     * user is then saved and redrawn. When logged out nothing is requested and the display is left
     * as it is.
     */
    @Override
    public void reload() {
        //刷新后从服务端拿到最新的user
        if (BaseApp.getInstance().isLoggedIn()) {
            Call<BaseResponse<User>> call = RetrofitClient.getApiService().getUserInfo();
            call.enqueue(new HttpCallback<BaseResponse<User>>() {
                @Override
                public void onDataReceived(@NotNull BaseResponse<User> data) {
                    // Re-reads the current user when the callback runs, so the copied fields land
                    // on the instance BaseApp holds at that moment.
                    user = BaseApp.getInstance().getCurrentUser();
                    User tempUser = data.data;
                    user.mobile = tempUser.mobile;
                    user.endDate = tempUser.endDate;
                    user.startDate = tempUser.startDate;
                    user.level = tempUser.level;
                    user.userId = tempUser.userId;
                    user.unActivateNum = tempUser.unActivateNum;
                    user.vasDay = tempUser.vasDay;
                    user.cardNo = tempUser.cardNo;
                    // Saving before showUser() keeps the persisted user and the screen in step.
                    BaseApp.getInstance().saveUser(user);
                    showUser();
                }
            });
            // The call is registered in pendingCalls, which BaseFragment holds, after it has been
            // enqueued.
            pendingCalls.add(call);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v == userLayout || v == userIdView) {
            startIfLoggedIn(UserInfoActivity.class);

            // The event is chosen by the login state at click time, so a logged-out tap, which
            // opens login instead, is tracked under a separate child type.
            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BaseApp.getInstance().isLoggedIn() ?
                    BehaviorParam.ChildType.MyPage_Personal_Login_click
                    : BehaviorParam.ChildType.MyPage_Personal_unLogin_click);

        } else if (v == openVipView) {
            // Opening the VIP page needs no login, unlike the user info and order rows.
            OpenUpVipActivity.start(mainActivity);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BehaviorParam.ChildType.MyPage_Purchase_click);

        } else if (v == orderView) {
            startIfLoggedIn(OrderActivity.class);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BehaviorParam.ChildType.MyPage_Order_click);

        } else if (v == activeView) {
            // The dialog is created lazily from the host activity and reused, so repeated taps
            // show the same instance.
            if (activateDialog == null) {
                activateDialog = new ActiveVipCardDialog(mainActivity);
            }
            activateDialog.show();

        } else if (v == shareView) {
            // The share helper is built once and tagged with the My_index behavior type before its
            // first share.
            if (shareUtil == null) {
                shareUtil = new ShareUtil(mainActivity);
                shareUtil.behaviorType = BehaviorParam.Type.My_index;
            }
            shareUtil.share(true);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BehaviorParam.ChildType.MyPage_Share_click);

        } else if (v == helpView) {
            openActivity(HelpCenterActivity.class);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BehaviorParam.ChildType.Help_click);

        } else if (v == aboutView) {
            openActivity(AboutUsActivity.class);

            BehaviorTracker.getInstance().track(BehaviorParam.Type.My_index, BehaviorParam.ChildType.About_click);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(mainActivity).release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume)
            reload();
        firstResume = false;
    }

    private ImageView headerBgView;
    /**
     * Width and height are taken on the first updateBgHeight calls and then kept as the image's
     * original size. Zero means not yet measured, so a call made before layout retries on the next
     * call.
     */
    private int headerBgWidth;
    //测量出headerBg的原始高度，用于修改高度
    private int headerBgHeight;

    /**
     * Sets the header image height to its original height plus scrollY and, for positive scrollY,
     * scales the width by the same ratio to keep the aspect. Example: measured 400 by 200 and
     * scrollY 50 give height 250 and width 250 * 400 / 200 = 500. scrollY -50 gives height 150 and
     * leaves the width unchanged.
     */
    private void updateBgHeight(int scrollY) {
        if (headerBgWidth == 0) {
            headerBgWidth = headerBgView.getMeasuredWidth();
        }
        if (headerBgHeight == 0) {
            headerBgHeight = headerBgView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = headerBgView.getLayoutParams();
        layoutParams.height = headerBgHeight + scrollY;
        if (scrollY > 0) {
            layoutParams.width = layoutParams.height * headerBgWidth / headerBgHeight;
        }
        headerBgView.setLayoutParams(layoutParams);
    }

    private LinearLayout userLayout;
    private ImageView avatarView;
    private BoldTextView userIdView;
    private TextView openVipView;
    private ImageView vipIconView;
    private TextView vipDeadlineView;
    private TextView orderView;
    private TextView activeView;
    private TextView activeNumView;
    private LinearLayout shareView;
    private LinearLayout aboutView;
    private View helpView;

    private BuyVipDialog dialog;
    private LinearLayout vipTagLayout;

    /**
     * 决定标题栏完全显示的 滑动Y值
     */
    private final int titleScrollThreshold = ScreenUtil.getScreenHeight() / 4;
    /**
     * Title bar fade factor set by the scroll listener; 0 is transparent and 1 is opaque white.
     */
    private double scrollRatio;

    /**
     * User drawn by showUser(); taken from BaseApp on view creation and replaced by the merged
     * server copy in reload().
     */
    private User user;

    @Override
    protected void onContentViewCreated(View view) {
        // The debug panel is set up first. Then the title bar and rows are bound, listeners
        // attached, the cached user drawn, and the refresh and scroll listeners wired to the
        // header image and title bar.
        setupTestPanel(view);

        titleBar = view.findViewById(R.id.top_title);
        titleBar.setTitleText("我的");
        titleBar.setLeftVisible(false);
        titleBar.setRightVisible(false);
        // The title bar starts transparent; the scroll listener raises its opacity.
        titleBar.setTitleBackground(getColorSafe(R.color.transparent));

        userLayout = view.findViewById(R.id.ll_user);
        avatarView = view.findViewById(R.id.iv_more_head);
        userIdView = view.findViewById(R.id.m_tv_mine_user_id);
        openVipView = view.findViewById(R.id.m_tv_mine_open_vip);
        vipIconView = view.findViewById(R.id.m_tv_mine_user_vip);
        vipDeadlineView = view.findViewById(R.id.m_tv_mine_user_vip_deadline);
        orderView = view.findViewById(R.id.m_tl_mine_order);
        activeView = view.findViewById(R.id.m_tv_mine_active);
        activeNumView = view.findViewById(R.id.m_tv_mine_active_num);
        shareView = view.findViewById(R.id.m_ll_mine_share);
        aboutView = view.findViewById(R.id.m_ll_mine_about);
        helpView = view.findViewById(R.id.m_ll_mine_help);
        headerBgView = view.findViewById(R.id.m_iv_mine_bg);
        vipTagLayout = view.findViewById(R.id.m_ll_vip_tag);

        TextView versionText = view.findViewById(R.id.m_tv_mine_version);
        versionText.setText("v2.1.3");

        userLayout.setOnClickListener(this);
        openVipView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        activeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        userIdView.setOnClickListener(this);

        // The cached user must be loaded before showUser(), which reads its level and card count.
        user = BaseApp.getInstance().getCurrentUser();

        showUser();

        refreshLayout = view.findViewById(R.id.m_mine_refresh);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                // While the layout is idle or a pull-up was cancelled, non-positive offsets are
                // ignored, so settling reports do not override the height set by the scroll
                // listener. Otherwise a downward pull of offset pixels stretches the header image
                // by that amount.
                if ((refreshLayout.getState() == RefreshState.None
                        || refreshLayout.getState() == RefreshState.PullUpCanceled)
                        && offset <= 0)
                    return;
                updateBgHeight(offset);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, maxDragHeight);

                if ((refreshLayout.getState() == RefreshState.None
                        || refreshLayout.getState() == RefreshState.PullUpCanceled)
                        && offset <= 0)
                    return;
                // The footer offset is negated, so pulling up shrinks the header image.
                updateBgHeight(-offset);
            }
        });
        MyScrollView scrollView = view.findViewById(R.id.m_sv_mine);
        scrollView.setOnScrollListener(scrollY -> {
            // Forced to exactly 1 at or past the threshold and floored at 0. Example: a screen
            // 2000 px tall gives a threshold of 500, and scrollY 250 gives 250 * 1.1 / 500 = 0.55.
            scrollRatio = scrollY * 1.1 / titleScrollThreshold;
            if (scrollY >= titleScrollThreshold) {
                scrollRatio = 1;
            }
            if (scrollRatio < 0) {
                scrollRatio = 0;
            }

            titleBar.setTitleTextColor(ColorUtil.evaluateColor(Color.BLACK,
                    Color.BLACK, (float) scrollRatio));
            // The background is white with an alpha that follows the ratio, so the bar fades in as
            // the page scrolls down.
            titleBar.setTitleBackground(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", scrollRatio)));

            // Scrolling down shrinks the header image by the scrolled distance, passed as a
            // negative offset.
            updateBgHeight(-scrollY);
        });
    }

    private void showUser() {
        // Does nothing until onContentViewCreated has bound the views, since reload() or its
        // callback can run before that.
        if (userIdView == null)
            return;
        if (BaseApp.getInstance().isLoggedIn()) {
            userIdView.setText("Hi." + BaseApp.getInstance().getCurrentUser().getPhoneByFormat());

            // Only LEVEL_VIP counts as VIP here; any other level shows the open-VIP row and hides
            // the deadline and tag.
            if (user.level == User.LEVEL_VIP) {
                openVipView.setVisibility(View.GONE);

                vipDeadlineView.setVisibility(View.VISIBLE);
                vipDeadlineView.setText("(有效期至" + user.endDate + ")");

                vipTagLayout.setVisibility(View.VISIBLE);
            } else {
                openVipView.setVisibility(View.VISIBLE);

                vipDeadlineView.setVisibility(View.GONE);

                vipTagLayout.setVisibility(View.GONE);
            }

            if (user.unActivateNum > 0) {
                // Example: unActivateNum 2 puts 2 into the pending-card text and shows the row;
                // zero or a negative count hides it.
                activeNumView.setText("有" + user.unActivateNum + "张卡待认证");
                activeNumView.setVisibility(View.VISIBLE);
            } else {
                activeNumView.setVisibility(View.GONE);
            }
        } else {
            // The logged-out branch leaves openVipView's visibility as it was last set.
            vipTagLayout.setVisibility(View.GONE);

            vipDeadlineView.setVisibility(View.GONE);
            activeNumView.setVisibility(View.GONE);

            userIdView.setText("Hi,您还未登录>");
        }
    }

    /**
     * Debug host switch state: the labels in hostUrls and the selected index into them.
     */
    private TextView hostSelectView;
    private String[] hostUrls;
    private int hostIndex;

    /**
     * 构造测试面板
     */
    private void setupTestPanel(View rootView) {
        // The ViewStub is inflated only in debuggable builds, so other builds never create the
        // panel or its listeners.
        if (BaseApp.getInstance().isDebuggable()) {
            ViewStub viewStub = rootView.findViewById(R.id.vs_test_option);
            View inflate = viewStub.inflate();
            LottieAnimationView animationView = inflate.findViewById(R.id.animation_view);
            animationView.setAnimation(com.robot.common.R.raw.refresh);
            // A repeat count of -1 makes Lottie loop the animation indefinitely.
            animationView.setRepeatCount(-1);
            animationView.playAnimation();
            // The four labels are in the same order as the base URLs in the switches below. The
            // order must stay aligned, or the label, the preselection and the chosen host will
            // disagree.
            hostUrls = new String[]{
                    "内网-张三" + "\n" + "192.168.1.85:8092",
                    "内网-李四" + "\n" + "192.168.1.127:8092",
                    "预发布" + "\n" + "203.0.113.57:60030",
                    "正式" + "\n" + "app.service.example",
            };
            // Maps the current base URL to its label index. An unmatched URL leaves
            // defaultSelection at -1, and the next switch then leaves hostIndex at its previous
            // value, 0 on a new fragment.
            int defaultSelection = -1;
            switch (RetrofitClient.getInstance().getBaseUrl()) {
                case "http://192.168.1.85:8092/":
                    defaultSelection = 0;
                    break;
                case "http://192.168.1.127:8092/":
                    defaultSelection = 1;
                    break;
                case "http://203.0.113.57:60030/":
                    defaultSelection = 2;
                    break;
                case "https://app.service.example/":
                    defaultSelection = 3;
                    break;
            }
            switch (defaultSelection) {
                case 0:
                    hostIndex = 0;
                    break;
                case 1:
                    hostIndex = 1;
                    break;
                case 2:
                    hostIndex = 2;
                    break;
                case 3:
                    // With four labels, hostUrls.length - 1 is 3, the last entry.
                    hostIndex = hostUrls.length - 1;
                    break;
            }
            hostSelectView = inflate.findViewById(R.id.tv_host_select);
            hostSelectView.setText(hostUrls[hostIndex]);
            // Tapping the label opens a single-choice dialog preselected at hostIndex. Each choice
            // writes hostIndex at once, and the confirm button maps it to a base URL.
            hostSelectView.setOnClickListener(v -> new AlertDialog.Builder(mainActivity)
                    .setTitle("选择环境")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        String baseUrl = null;
                        switch (hostIndex) {
                            case 0:
                                baseUrl = "http://192.168.1.85:8092/";
                                break;
                            case 1:
                                baseUrl = "http://192.168.1.127:8092/";
                                break;
                            case 2:
                                baseUrl = "http://203.0.113.57:60030/";
                                break;
                            case 3:
                                baseUrl = "https://app.service.example/";
                                break;
                        }
                        hostSelectView.setText(hostUrls[hostIndex]);
                        //没有实质变化 不作任何处理
                        if (RetrofitClient.getInstance().getBaseUrl().equals(baseUrl)) {
                            return;
                        }
                        // The relogin hint is decided from the login state before the host is
                        // changed.
                        String logMsg = BaseApp.getInstance().isLoggedIn() ?
                                "\n>>>host地址变更，请重新登录" : "";
                        RetrofitClient.getInstance().changeHost(baseUrl);
                        // Activity notification, the user reload and the toast happen only when
                        // mainActivity is set; the client's host has already changed either way.
                        if (mainActivity != null) {
                            mainActivity.onHostChanged();
                            reload();
                            ToastUtils.showLong("host成功变更为：\n" +
                                    baseUrl + "\n首页数据已刷新..." +
                                    logMsg);
                        }
                    })
                    .setSingleChoiceItems(hostUrls, hostIndex, (dialog, which) -> hostIndex = which)
                    .create()
                    .show()
            );

            EditText cityInput = inflate.findViewById(R.id.test_et_change_city);
            View cityButton = inflate.findViewById(R.id.test_btn_change_city);
            cityButton.setOnClickListener(v -> {
                // The trimmed text must be non-empty to change the city. BaseApp's location is
                // then modified, stored back and the activity notified.
                String city = cityInput.getText().toString().trim();
                if (!TextUtils.isEmpty(city)) {
                    Location location = BaseApp.getInstance().getLocation();
                    location.setCity(city);
                    BaseApp.getInstance().setLocation(location);
                    ToastUtils.show("修改成功");
                    mainActivity.onCityChanged();
                }
                // The ad dialog is shown on every tap, whether or not the city changed.
                new HomeAdDialog(mainActivity).show();
            });
            EditText urlInput = inflate.findViewById(R.id.test_et_h5_url);
            urlInput.setText("https://h5.partner.example/m/?time=1559801209820#/otherpage/guide?s=00023");
            View urlButton = inflate.findViewById(R.id.test_btn_h5_url);
            urlButton.setOnClickListener(v -> {
                String url = urlInput.getText().toString();
                // An empty field shows a prompt and launches nothing; any other text is passed
                // as-is to the web activity under EXTRA_URL.
                if (TextUtils.isEmpty(url)) {
                    showToast("请输入url");
                    return;
                }
                Intent intent = new Intent(mainActivity, CommWebActivity.class);
                intent.putExtra(AppConstants.EXTRA_URL, url);
                startActivity(intent);
            });
            TextView textView = inflate.findViewById(R.id.test_et_um_token);
            // Displays the push registration id; the copy button reads it again from PushAgent
            // rather than from this text.
            textView.setText("友盟deviceToken:" + PushAgent.getInstance(getContext()).getRegistrationId());
            View testButton = inflate.findViewById(R.id.test_btn_copy_token);
            testButton.setOnClickListener(v -> {
                ((ClipboardManager) (mainActivity.getSystemService(Context.CLIPBOARD_SERVICE))).
                        setPrimaryClip(ClipData.newPlainText("token", PushAgent.getInstance(getContext()).getRegistrationId()));
                showToast("复制成功");
            });
        }
    }

    /**
     * Opens the requested activity for a logged-in user and the login screen otherwise. This
     * method does not open the requested page after login.
     */
    private void startIfLoggedIn(Class clazz) {
        if (BaseApp.getInstance().isLoggedIn()) {
            openActivity(clazz);
        } else {
            openActivity(LoginActivity.class);
        }
    }
}
