/*
 * Shows up to four hot scenic spots in a two-column vertical grid, below a header with a change
 * button and a more button. The view is itself the RecyclerView. The header is added through the
 * adapter, which shifts adapter positions by one, and the adapter's setNewData cuts any list to
 * four items. setData keeps the full list in scenicList for click lookups and shows or hides the
 * view. The change button fetches a random list over the network and feeds the reply back through
 * setData, a tap on an item opens ScenicDetailActivity for that spot, and the more button opens
 * HotScenicActivity.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ScreenUtil;
import com.robot.module_main.HotScenicActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.List;

public class HotScenicView extends RecyclerView {
    /**
     * Holds the last list given to setData, uncut, while the adapter holds at most its first four
     * items. Positions 0 to 3 point to the same item in both lists.
     */
    private List<ScenicInfo> scenicList;
    private HotScenicAdapter adapter;


    public HotScenicView(@NonNull Context context) {
        this(context, null);
    }

    public HotScenicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotScenicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View head = ViewGroup.inflate(getContext(), R.layout.m_header_hot_scenic, null);
        View tvChange = head.findViewById(R.id.m_tv_change_scenic);
        // Each tap starts a new asynchronous request, and the reply replaces the shown list.
        tvChange.setOnClickListener(v -> loadRandomList());
        head.findViewById(R.id.m_tv_more_scenic).setOnClickListener(view -> {
            getContext().startActivity(new Intent(getContext(), HotScenicActivity.class));
        });
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setNestedScrollingEnabled(false);


        adapter = new HotScenicAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The click position counts items only, not the header, so it indexes scenicList
            // directly. The size check covers a list that has changed since binding.
            if (scenicList != null && scenicList.size() > position) {
                ScenicInfo info = scenicList.get(position);
                if (info != null) {
                    ScenicDetailActivity.start(getContext(), info.scenicId);
                }
            }
        });
        adapter.bindToRecyclerView(this);
        adapter.setHeaderView(head);

        // scenicList is still null at this point, so the view starts hidden until data arrives.
        setData(scenicList);
    }

    private void loadRandomList() {
        RetrofitClient.getApiService().getRandomHotScenic().enqueue(new HttpCallback<BaseResponse<List<ScenicInfo>>>() {
            @Override
            public void onDataReceived(@NonNull BaseResponse<List<ScenicInfo>> data) {
                HotScenicView.this.setData(data.data);
            }

            @Override
            public void onFinished(boolean isEmpty) {
                super.onFinished(isEmpty);
                if (!isEmpty) {
                    HotScenicView.this.setData(null);
                }
            }
        });
    }


    public void setData(List<ScenicInfo> data) {
        scenicList = data;
        // Before the adapter exists, the list is only stored and visibility is left alone.
        if (adapter == null) return;
        // A null or empty list hides the view and leaves the adapter's previous items bound.
        if (data != null && !data.isEmpty()) {
            setVisibility(VISIBLE);
            adapter.setNewData(data);
        } else {
            setVisibility(GONE);
        }
    }

    private class HotScenicAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {
        private int spacing = (int) getResources().getDimension(R.dimen.list_lr_margin) / 2;
        /**
         * Two cards plus five spacings fill the width. For a 1080px screen and a spacing of 15,
         * each card is (1080 - 75) / 2 = 502px; the margins below use three spacings, which leaves
         * about two spacings on the right.
         */
        private int itemWidth = (ScreenUtil.getScreenWidth() - (spacing * 5)) / 2;

        public HotScenicAdapter() {
            super(R.layout.m_item_hot_scenic);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ScenicInfo scenicInfo) {
            RoundedImageView imageView = helper.getView(R.id.m_iv_item_vip_qy_icon);
            //这里定义圆角大小
            imageView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadSimple(scenicInfo.img, imageView);
            helper.setText(R.id.m_iv_item_vip_scenic_name, scenicInfo.sname);
            helper.setText(R.id.m_iv_item_hot_scenic_mark_num, scenicInfo.clockNumber + "人已打卡");
            helper.setText(R.id.m_tv_item_jq_vip_price, scenicInfo.discountsMember);
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价" + scenicInfo.price);

            TextView tvOrigin = helper.getView(R.id.m_tv_item_jq_vip_price_origin);
            // setFlags replaces every paint flag, anti-aliasing included, so the next line turns
            // anti-aliasing back on after the strike-through is set.
            tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOrigin.getPaint().setAntiAlias(true);


            List<String> tagList = scenicInfo.scenicDescribeStr;
            if (tagList != null && tagList.size() > 0) {
                helper.setText(R.id.m_iv_item_hot_scenic_tag, scenicInfo.scenicDescribeStr.get(0));
            } else {
                // Clearing the tag matters because a recycled card would otherwise still show the
                // previous spot's tag.
                helper.setText(R.id.m_iv_item_hot_scenic_tag, "");
            }

            ViewGroup.MarginLayoutParams params = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            params.width = itemWidth;
            //一行两个，减去头部
            int adapterPosition = helper.getAdapterPosition() - 1;
            // Position 0 is the header, so the first item sits at adapter position 1 and gives 0
            // after the shift. Even values go in the left column.
            if (adapterPosition % 2 == 0)//偶数，左边
            {
                // The left column gets the wide outer margin and the right column gets one spacing
                // as the gap between cards. Neither column has a right margin.
                params.leftMargin = spacing * 2;
                params.rightMargin = 0;
            } else {//右边
                params.leftMargin = spacing;
                params.rightMargin = 0;
            }
            // One spacing above and one below each card add up to two spacings between rows.
            params.topMargin = params.bottomMargin = spacing;

            helper.itemView.setLayoutParams(params);
        }

        @Override
        public void setNewData(@Nullable List<ScenicInfo> data) {
            // Lists of 5 or more are cut to their first 4 items, two full rows. Lists of up to 4
            // pass whole. subList is a view over the caller's list, not a copy.
            if (data != null && data.size() > 4) {
                data = data.subList(0, 4);
            }
            super.setNewData(data);
        }
    }

}
