/*
 * Shows a header layout that holds its own RecyclerView of popular themes, laid out by
 * SkidRightLayoutManager in a strip of fixed height. setData stores the list for the header's more
 * button and passes a non-empty list to the adapter; a null or empty list hides the view. Tapping
 * a theme card opens HotThemeActivity for that theme, and the more button opens the first theme in
 * the list. While the swipe detector reports an event as handled, the view asks its parent to stop
 * intercepting touches.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dingmouren.layoutmanagergroup.skidright.SkidRightLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.PopularTheme;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.SwipeDetector;
import com.robot.module_main.HotThemeActivity;
import com.robot.module_main.R;

import java.util.List;

public class HotThemeView extends LinearLayout {
    private SwipeDetector gestureHelper;
    private ThemeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The list is kept even when it is null or empty; the more button then does nothing.
     */
    private List<PopularTheme> themes;

    public HotThemeView(@NonNull Context context) {
        this(context, null);
    }

    public HotThemeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotThemeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        gestureHelper = new SwipeDetector(getContext());
        View head = LinearLayout.inflate(getContext(), R.layout.m_header_hot_theme, null);
        head.findViewById(R.id.m_tv_more_theme).setOnClickListener(v -> {
            if (themes != null && themes.size() > 0) {
                openTheme(themes.get(0));
            }
        });

        // The list lives inside the header layout, so it joins this view when the header is added
        // at the end of the constructor.
        recyclerView = head.findViewById(R.id.rv_hot_theme);

        //这里固定recycleview的高度了
        float lrMargin = getResources().getDimension(R.dimen.list_lr_margin);
        // The height is the screen width minus both side margins, scaled by 0.98. With a 1080px
        // screen and 30px margins that is (1080 - 60) * 0.98 = 999.6, truncated to 999px.
        int recyclerHeight = (int) ((ScreenUtil.getScreenWidth() - 2 * lrMargin) * 0.98f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight);
        params.topMargin = DensityUtil.dp2px(10.0F);
        recyclerView.setLayoutParams(params);


        adapter = new ThemeAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // getItem gives null for a position outside the data, and openTheme ignores null.
            openTheme(adapter.getItem(position));
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new SkidRightLayoutManager(1.1465f, 0.88f));

        // Unlike the city and scenic strips, this view is not hidden here. It stays visible with
        // no cards until setData is called.
        addView(head);
    }

    /**
     * Null themes are skipped, so both callers can pass values without checking them.
     */
    private void openTheme(@Nullable PopularTheme theme) {
        if (theme != null) {
            ScenicParams scenicParams = new ScenicParams();
            //条件设置
            scenicParams.popularThemeIds = theme.id;
            HotThemeActivity.start(getContext(), theme);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = gestureHelper.getGestureDetector().onTouchEvent(ev);
        Logger.e("HotThemeView  onInterceptTouchEvent onTouchEvent:" + handled);
        if (handled) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returns the default decision, so the cards still receive the events.
        return super.onInterceptTouchEvent(ev);
    }

    public void setData(List<PopularTheme> data) {
        themes = data;
        if (data != null && !data.isEmpty()) {
            setVisibility(VISIBLE);
            // Only a non-empty list replaces the adapter data; otherwise the old cards stay bound
            // behind the hidden view.
            adapter.setNewData(data);
        } else {
            setVisibility(GONE);
        }
    }

    private class ThemeAdapter extends BaseQuickAdapter<PopularTheme, BaseViewHolder> {
        public ThemeAdapter() {
            super(R.layout.m_item_hot_theme);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PopularTheme theme) {
            RoundedImageView imageView = helper.getView(R.id.m_iv_item_hot_theme);
            //这里定义圆角大小
            imageView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius_path));
            GlideUtil.loadSimple(theme.imgMin, imageView);
            helper.setText(R.id.m_iv_item_hot_theme_tag, theme.name);
            helper.setText(R.id.m_iv_item_hot_theme_desc, theme.desc);
            helper.setText(R.id.m_iv_item_hot_theme_recommend_num, theme.linkScenicNum + "个推荐地点");
        }
    }

}
