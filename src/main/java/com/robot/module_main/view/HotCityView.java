/*
 * Shows a header above a sideways-scrolling grid of hot-city cards that fills two rows column by
 * column. setData hides the whole view for a null or empty list and otherwise hands the list to
 * the private adapter, which sizes each card as a square and sets its margins by position. A tap
 * on a card opens ScenicMoreActivity with a ScenicParams carrying that city's id and name. While
 * the swipe detector reports an event as handled, the view asks its parent to stop intercepting
 * touches.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.HotCity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.SwipeDetector;
import com.robot.module_main.R;
import com.robot.module_main.ScenicMoreActivity;

import java.util.List;

public class HotCityView extends LinearLayout {
    private CityAdapter cityAdapter;
    /**
     * Its gesture detector sees every event that passes through onInterceptTouchEvent, before the
     * children get it.
     */
    private SwipeDetector gestureHelper;

    public HotCityView(@NonNull Context context) {
        this(context, null);
    }

    public HotCityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotCityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureHelper = new SwipeDetector(context);
        setOrientation(VERTICAL);
        View head = LinearLayout.inflate(getContext(), R.layout.m_header_hot_city, null);
        RecyclerView rvContainer = new RecyclerView(getContext());
        rvContainer.setNestedScrollingEnabled(false);
        rvContainer.setOverScrollMode(OVER_SCROLL_NEVER);
        // Two spans in horizontal orientation give two rows, and positions fill a column first: 0
        // and 1 share the first column, 2 and 3 the second, and so on.
        rvContainer.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        cityAdapter = new CityAdapter();
        cityAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<HotCity> data = cityAdapter.getData();
            // Skips a position that lies past the end of the adapter's current list.
            if (data.size() > position) {
                HotCity city = data.get(position);
                ScenicParams scenicParams = new ScenicParams();
                //条件设置
                scenicParams.hotPopularCityIds = city.id;
                scenicParams.hotPopularCityName = city.name;
                ScenicMoreActivity.start(getContext(), scenicParams);
            }
        });
        cityAdapter.bindToRecyclerView(rvContainer);


        addView(head);
        addView(rvContainer);
        // The view starts hidden and appears only once setData gets a non-empty list.
        setData(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = gestureHelper.getGestureDetector().onTouchEvent(ev);
        Logger.e("HotThemeView  onInterceptTouchEvent onTouchEvent:" + handled);
        // When the detector claims the gesture, the parent is told not to steal it. Otherwise the
        // parent gets that right back on every event.
        if (handled) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returns the default decision, so events still reach the grid and its cards.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A null or empty list hides the view and leaves the adapter's previous data bound.
     */
    public void setData(List<HotCity> data) {
        if (data != null && !data.isEmpty()) {
            setVisibility(VISIBLE);
            cityAdapter.setNewData(data);
        } else {
            setVisibility(GONE);
        }
    }

    private class CityAdapter extends BaseQuickAdapter<HotCity, BaseViewHolder> {
        /**
         * The cast applies before the division, so a 31.5px dimension gives 31 and then 15.
         */
        private int spacing = (int) getResources().getDimension(R.dimen.list_lr_margin) / 2;
        /**
         * Sized so that three squares plus six spacings match the screen width. For a 1080px
         * screen and a spacing of 15, each square is (1080 - 90) / 3 = 330px.
         */
        private int itemSize = (ScreenUtil.getScreenWidth() - (spacing * 6)) / 3;


        public CityAdapter() {
            super(R.layout.m_item_home_hot_city);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, HotCity city) {
            RoundedImageView imageView = helper.getView(R.id.m_iv_item_home_hot);
            GlideUtil.loadSimple(city.img, imageView);
            helper.setText(R.id.m_tv_item_hot_name, city.name);
            helper.setText(R.id.m_tv_item_hot_scenic_num, city.linkScenicNum + "个景区");


            ViewGroup.MarginLayoutParams params = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            params.width = params.height = itemSize;

            int adapterPosition = helper.getAdapterPosition();
            int itemCount = getItemCount();
            // Positions 0 and 1 form the first column, so they get the wide outer left margin.
            // This branch wins even when the list has only 1 or 2 items, so those items keep the
            // narrow right margin.
            if (adapterPosition == 0 || adapterPosition == 1) {
                //头部
                params.leftMargin = spacing * 2;
                params.rightMargin = spacing / 2;
            } else if (adapterPosition == itemCount - 1) {
                //尾部行
                params.leftMargin = spacing / 2;
                params.rightMargin = spacing * 2;
            } else if (adapterPosition == itemCount - 2) {
                //尾部行
                params.leftMargin = spacing / 2;
                // With an even count, the last column holds both itemCount - 2 and itemCount - 1,
                // so both get the wide right margin. With 5 items the columns are {0,1}, {2,3} and
                // {4}, so item 3 sits in a middle column and keeps the narrow margin.
                if (itemCount % 2 == 0) {
                    params.rightMargin = spacing * 2;
                } else {
                    params.rightMargin = spacing / 2;
                }
            } else {
                params.leftMargin = params.rightMargin = spacing / 2;
            }

            // Half a spacing above and below each card adds up to one full spacing between the two
            // rows.
            params.topMargin = params.bottomMargin = spacing / 2;

            helper.itemView.setLayoutParams(params);
        }

    }


}
