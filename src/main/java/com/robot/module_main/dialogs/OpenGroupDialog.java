/*
 * Bottom sheet for paying for a group trip. It works in one of two modes: creating a group from a
 * PathDetail, or joining one from a GroupDetail plus its groupId. show() lets only logged-in VIP
 * users in. Guests are sent to login, and other users get a confirm dialog that offers
 * OpenUpVipActivity. initView wires the views and pickers, starts the pay-channel request and then
 * calls fillData, which copies the trip fields from whichever detail is set. Each picker, checkbox
 * or channel change calls refreshSubmitState. The enabled submit button builds OrderPayParams from
 * the collected fields and passes them to PayManager.pay.
 */
package com.robot.module_main.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupDetail;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.PathDetail;
import com.robot.common.entity.PayChannel;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.LoginManager;
import com.robot.common.manager.PayManager;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.view.dialog.ConfirmDialog;
import com.robot.common.view.picker.AreaPicker;
import com.robot.common.view.picker.OptionPicker;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.List;

public class OpenGroupDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private TextView groupNumText, addressText, priceText, originPriceText, protocolText, travelDateText, titleText, groupNameText;
    private TagFlowLayout payWayLayout;
    private CheckBox protocolCheck;
    private BoldTextView submitButton;
    private PayChannelAdapter payAdapter;
    private AreaPicker addressPicker;
    private PathDetail pathDetail;
    private GroupDetail groupDetail;
    private OptionPicker<String> datePicker;
    private List<PayChannel> payChannels;
    private PayChannel selectedChannel;
    /**
     * province, city, district and travelDate come from the pickers in create mode, and from the
     * GroupDetail in join mode.
     */
    private String province, city, district, travelDate, priceLabel, originPriceLabel, groupId, groupName, pathId;
    private ImageView addressArrow, timeArrow;
    /**
     * The detail's price is passed on unchanged as the order amount, while the label strings are
     * used only for display.
     */
    private long price;
    /**
     * limitNum feeds only the group-size text. orderType selects between the open-group and
     * join-group order kinds.
     */
    private int limitNum, orderType;
    private ViewGroup rootView;

    /**
     * Create mode: groupId stays null, so the order carries no group id.
     */
    public OpenGroupDialog(@NonNull Activity context, @NonNull PathDetail detail) {
        super(context);
        this.activity = context;
        this.pathDetail = detail;
    }

    /**
     * Join mode: the dialog joins the existing group identified by groupId.
     */
    public OpenGroupDialog(@NonNull Activity context, @NonNull GroupDetail detail, @NonNull String groupId) {
        super(context);
        this.activity = context;
        this.groupDetail = detail;
        this.groupId = groupId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dialog_open_group;
    }

    /**
     * pathDetail takes precedence when set. Otherwise groupDetail is used, and with neither the
     * host activity is finished.
     */
    private void fillData() {
        if (pathDetail != null) {
            pathId = pathDetail.id;
            groupName = pathDetail.name;
            limitNum = pathDetail.limitNum;
            price = pathDetail.price;
            priceLabel = pathDetail.getPrice();
            originPriceLabel = pathDetail.getOriPrice();
            orderType = OrderPayParams.ORDER_TYPE_OPEN_GROUP;
            // In create mode the date and address fields stay enabled with their arrows, so the
            // user must pick both before submitting.
            travelDateText.setEnabled(true);
            addressText.setEnabled(true);
            timeArrow.setVisibility(View.VISIBLE);
            addressArrow.setVisibility(View.VISIBLE);
            titleText.setText("开团信息");
            submitButton.setText("立即开团");
        } else {
            if (groupDetail != null) {
                pathId = groupDetail.routeId;
                groupName = groupDetail.groupName;
                limitNum = groupDetail.limitNum;
                price = groupDetail.price;
                priceLabel = groupDetail.getPrice();
                originPriceLabel = groupDetail.getOriPrice();
                orderType = OrderPayParams.ORDER_TYPE_JOIN_GROUP;
                province = groupDetail.province;
                city = groupDetail.city;
                district = groupDetail.district;
                travelDate = groupDetail.travelDate;
                // Disabling the two fields blocks their clicks, so the group's fixed date and
                // address cannot be changed. It also keeps onClick from reaching the date branch,
                // which reads pathDetail.
                travelDateText.setEnabled(false);
                addressText.setEnabled(false);
                travelDateText.setText(travelDate);
                // The display joins the parts with no separator, while the order joins them with
                // "-". For example, parts "A", "B", "C" show as "ABC" and are sent as "A-B-C".
                addressText.setText(province + city + district);
                timeArrow.setVisibility(View.GONE);
                addressArrow.setVisibility(View.GONE);
                titleText.setText("参团信息");
                submitButton.setText("立即参团");
            } else {
                activity.finish();
                ToastUtils.show("加载失败，请重试");
                return;
            }
        }
        // For example, limitNum 3 repeats 3 in both places of the group-size text.
        groupNumText.setText(limitNum + "人起(含" + limitNum + "人)成团");
        priceText.setText(priceLabel);
        originPriceText.setText(String.format("市场价：%s元", originPriceLabel));
        groupNameText.setText(groupName);
    }

    @Override
    public void onClick(View view) {
        if (view == travelDateText) {
            // The date picker is seeded with pathDetail.travelDate, so this branch relies on
            // create mode.
            datePicker.show(pathDetail.travelDate);
        } else if (view == addressText) {
            // The area picker is attached to the dialog's decor view, stored in initView.
            addressPicker.showWithParent(rootView);
        } else if (view == submitButton) {
            // This is reached only while the button is enabled, which requires selectedChannel and
            // every trip field to be set.
            OrderPayParams params = new OrderPayParams();
            params.payChannel = selectedChannel.code;
            params.travelDate = travelDate;
            params.address = province + "-" + city + "-" + district;
            params.amount = price;
            params.vasCode = pathId;
            params.orderType = orderType;
            params.groupId = groupId;
            PayManager.pay(getContext(), params);
        }
    }

    @Override
    public void show() {
        // A guest gets a toast and is sent to login with an open-group action, and the dialog does
        // not open.
        if (!BaseApp.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录后再操作");
            LoginManager.startLogin(activity, new LoginAction(LoginAction.ACTION_TO_OPEN_GROUP));
            return;
        }
        // Only LEVEL_VIP opens the dialog. Any other level gets the confirm dialog, whose OK opens
        // OpenUpVipActivity.
        if (BaseApp.getInstance().getCurrentUser().level == User.LEVEL_VIP) {
            super.show();
        } else {
            ConfirmDialog.create(activity)
                    .setTitle("提示")
                    .setMessage("您还不是悦途黑卡会员,请先购买会员后再开团!")
                    .setOkText("确定")
                    .setCancelText("取消")
                    .setOkListener(v -> OpenUpVipActivity.start(activity)).build();
        }
    }

    /**
     * The first channel is selected by default. setSelectedList(0) marks tag 0, so onSelected
     * styles it as chosen. An empty list sets no adapter, and the button stays disabled.
     */
    private void loadPayChannels() {
        RetrofitClient.getApiService().getPayChannels()
                .enqueue(new HttpCallback<BaseResponse<List<PayChannel>>>() {
                    @Override
                    public void onDataReceived(@NonNull BaseResponse<List<PayChannel>> respData) {
                        payChannels = respData.data;
                        // The request starts before fillData in initView, but its result arrives
                        // asynchronously. By the time this check runs, join-mode address and date
                        // are normally already copied, so the enable check can succeed.
                        if (payChannels.size() > 0) {
                            selectedChannel = payChannels.get(0);
                            refreshSubmitState();
                            payAdapter = new PayChannelAdapter(payChannels);
                            payAdapter.setSelectedList(0);
                            payWayLayout.setAdapter(payAdapter);
                        }
                    }
                });
    }

    /**
     * The button is enabled only when a channel with a non-empty code is chosen, the protocol box
     * is ticked, and province, city, district and travel date are all non-empty.
     */
    private void refreshSubmitState() {
        submitButton.setEnabled(selectedChannel != null && !TextUtils.isEmpty(selectedChannel.code) &&
                protocolCheck.isChecked() && !TextUtils.isEmpty(province) &&
                !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district) &&
                !TextUtils.isEmpty(travelDate));
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // The sheet spans the full screen width and sits at the bottom. Unlike the centred
            // dialogs, a tap outside it closes it.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth();
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        groupNumText = findViewById(R.id.m_tv_open_group_num);
        addressText = findViewById(R.id.m_tv_open_group_sel_address);
        payWayLayout = findViewById(R.id.m_tv_open_group_pay_way);
        priceText = findViewById(R.id.m_tv_open_group_price);
        originPriceText = findViewById(R.id.m_tv_open_group_price_origin);
        protocolCheck = findViewById(R.id.m_cb_open_group_protocol);
        protocolText = findViewById(R.id.m_tv_open_group_protocol);
        submitButton = findViewById(R.id.m_tv_open_group);
        travelDateText = findViewById(R.id.m_tv_open_group_time);
        titleText = findViewById(R.id.m_tv_open_group_title);
        addressArrow = findViewById(R.id.m_iv_open_group_address_arrow);
        timeArrow = findViewById(R.id.m_iv_open_group_time_arrow);
        groupNameText = findViewById(R.id.m_tv_open_group_name);
        travelDateText.setOnClickListener(this);
        // The decor view is the parent both pickers are shown in.
        rootView = (ViewGroup) getWindow().getDecorView();
        addressText.setOnClickListener(this);
        protocolCheck.setOnCheckedChangeListener((compoundButton, b) -> refreshSubmitState());
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        addressPicker = new AreaPicker(activity, AreaPicker.AreaLevel.ALL, true);
        // The lambda parameters hide the fields of the same names, so this. is needed to store
        // them.
        addressPicker.setOnPickerSelectedListener((province, city, area) -> {
            this.province = province;
            this.city = city;
            this.district = area;
            addressText.setText(String.format("%s%s%s", province, city, area));
            refreshSubmitState();
        });
        datePicker = new OptionPicker<>(activity, "选择出发时间", rootView);
        datePicker.setOnPickerSelectedListener((date, option2, option3) -> {
            travelDate = date;
            travelDateText.setText(date);
            refreshSubmitState();
        });
        payWayLayout.setOnTagClickListener((view, position, parent) -> {
            // The tag position indexes payChannels, the same list the adapter was built from.
            // Returning true consumes the click.
            selectedChannel = payChannels.get(position);
            refreshSubmitState();
            return true;
        });
        protocolText.setText("我已阅读并同意《出行须知》");
        // Only the bracketed title in the protocol text becomes a link, which opens the trip
        // notice page in CommWebActivity.
        LinkBuilder.on(protocolText)
                .addLink(new Link("《出行须知》")
                        .setTextColor(getContext().getResources().getColor(R.color.main_color))
                        .setUnderlined(false)
                        .setOnClickListener((Link.OnClickListener) clickedText ->
                                CommWebActivity.start(getContext(), "https://app.travel.example/wt/toH5/portal/converge/#/teamNotice")))
                .build();
        loadPayChannels();
        fillData();
    }

    /**
     * Renders each pay channel as a tag with its icon and name. Selection is shown by a check mark
     * and a background swap, toggled in onSelected and unSelected.
     */
    private class PayChannelAdapter extends TagAdapter<PayChannel> {

        public PayChannelAdapter(List<PayChannel> datas) {
            super(datas);
        }

        // Called when a tag loses its selection
        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
            view.findViewById(R.id.m_iv_item_pay_tag).setVisibility(View.GONE);
            view.findViewById(R.id.ll_item_pay_way).setBackgroundResource(R.drawable.open_group_pay_way_un_sel);
        }

        @Override
        public View getView(FlowLayout parent, int position, PayChannel channel) {
            // Inflated without a parent, so the item's root layout params from XML are not applied
            // here.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.m_item_pay_way, null);
            ImageView iconView = view.findViewById(R.id.m_iv_item_pay);
            TextView nameView = view.findViewById(R.id.m_tv_item_pay_name);
            GlideUtil.load(channel.icon, iconView);
            nameView.setText(channel.name);
            return view;
        }

        // Called when a tag becomes selected
        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            view.findViewById(R.id.m_iv_item_pay_tag).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_item_pay_way).setBackgroundResource(R.drawable.open_group_pay_way_sel);
        }
    }

    /**
     * Fetches the user's profile and copies selected fields into the cached User object rather
     * than replacing it. It then saves the user and calls show(), so the login and VIP check runs
     * again with the fresh level.
     */
    public void refreshUserInfo() {
        RetrofitClient.getApiService().getUserInfo().enqueue(
                new HttpCallback<BaseResponse<User>>() {
                    @Override
                    public void onDataReceived(@NonNull BaseResponse<User> respData) {
                        User user = BaseApp.getInstance().getCurrentUser();
                        user.mobile = respData.data.mobile;
                        user.endDate = respData.data.endDate;
                        user.startDate = respData.data.startDate;
                        user.level = respData.data.level;
                        user.userId = respData.data.userId;
                        user.unActivateNum = respData.data.unActivateNum;
                        user.vasDay = respData.data.vasDay;
                        user.cardNo = respData.data.cardNo;
                        BaseApp.getInstance().saveUser(user);
                        show();
                    }
                });
    }
}
