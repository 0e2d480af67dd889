/*
 * A search-result footer that stacks a no-more-data tip, a bold title and a horizontal list of
 * recommended scenic spots. initViews builds the three children once, in that order. loadRecommend
 * sets whether the tip shows, asks the API for recommendations near the app's current province and
 * city, then fills the list and the title. Tapping a recommendation opens ScenicDetailActivity for
 * its scenicId.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.SearchRecommResp;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.HorRecyclerView;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.List;

public class ScenicSearchFooterView extends LinearLayout {

    private View tipsView;
    private HorRecyclerView<ScenicInfo> recyclerView;
    private BoldTextView title;


    public ScenicSearchFooterView(Context context) {
        this(context, null);
    }

    public ScenicSearchFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScenicSearchFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // One margin value sets the vertical padding of the whole footer and the left and bottom
        // padding of the title.
        int margin = (int) getResources().getDimension(R.dimen.list_lr_margin);
        setPadding(0, margin, 0, margin);
        setOrientation(VERTICAL);
        // Inflated without a root, so the layout_ attributes on the XML root are not applied; only
        // the tip view is kept as a field.
        View emptyView = LinearLayout.inflate(getContext(), R.layout.footer_no_more_data_search, null);
        tipsView = emptyView.findViewById(R.id.tv_search_footer_tips);
        title = new BoldTextView(getContext());
        title.setTextSize(18);
        title.setTextColor(0xFF222627);
        title.setPadding(margin, 0, 0, margin);
        recyclerView = new HorRecyclerView<>(getContext());
        recyclerView.setVisibility(GONE);
        recyclerView.setupAdapter(R.layout.m_item_search_footer, (helper, item) -> {
            // Margins depend on the item's layout position, so each bind has to apply them again.
            recyclerView.applyItemMargin(helper.itemView, helper.getLayoutPosition());
            RoundedImageView img = helper.getView(R.id.m_iv_item_jq_img);
            img.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadSimple(item.img, img);
            TextView originPrice = helper.getView(R.id.m_tv_item_jq_vip_price_origin);
            // setFlags replaces every paint flag with strike-through alone, which drops
            // anti-aliasing, so the next line turns it back on.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPrice.getPaint().setAntiAlias(true);
            // Shows the check-in count followed by "人已打卡".
            helper.setText(R.id.m_tv_item_jq_level, item.clockNumber + "人已打卡");
            helper.setText(R.id.m_tv_item_jq_name, item.sname);
            helper.setText(R.id.m_tv_item_jq_vip_price, item.discountsMember);
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + item.price);
        }, (adapter, view, position) -> {
            List<ScenicInfo> data = recyclerView.getData();
            // Checks the position against the current data before reading it, because the list can
            // be replaced by setData while a click is handled.
            if (data != null && data.size() > position) {
                ScenicInfo info = data.get(position);
                if (info != null) {
                    ScenicDetailActivity.start(getContext(), info.scenicId);
                }
            }
        });
        addView(emptyView);
        addView(title);
        addView(recyclerView);

    }

    public void loadRecommend(boolean hasResults) {
        // The tip is shown when hasResults is true and removed from layout otherwise.
        tipsView.setVisibility(hasResults ? VISIBLE : GONE);
        // Province and city are read from the app's stored location and sent to the API as they
        // are.
        String province = BaseApp.getInstance().getLocation().getProvince();
        String city = BaseApp.getInstance().getLocation().getCity();
        RetrofitClient.getApiService().getRecommendedScenic(province, city).enqueue(new HttpCallback<BaseResponse<SearchRecommResp>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<SearchRecommResp> data) {
                SearchRecommResp rec = data.data;
                recyclerView.setData(rec.recommendList);
                String t = rec.title;
                // A null or empty title from the server falls back to "周边必玩".
                title.setText(TextUtils.isEmpty(t) ? "周边必玩" : t);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                // An empty reply keeps whatever the list already shows, while any other outcome
                // clears it by passing null.
                if (!isEmpty) {
                    recyclerView.setData(null);
                }
            }
        });
    }

    public void hideTitle() {
        // Only the title is hidden; the tip and the list are left as they are.
        title.setVisibility(GONE);
    }
}
