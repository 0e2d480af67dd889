/*
 * Supplies banner pages to a ViewPager, each an inflated card whose image is loaded from one URL
 * of the array. With more than one URL the page count is Integer.MAX_VALUE and every position is
 * reduced modulo the array length, so paging never runs out and wraps around the data. Clicks
 * report that reduced data index to the registered listener. Each page view is itself the key
 * object returned to the pager.
 */
package com.robot.common.view.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.robot.common.R;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.DensityUtil;

/**
 * 作用:首页banner图
 */
public class BannerAdapter extends PagerAdapter {
    public static final int ELEVATION_MULTIPLIER = 3;
    private String[] bannerUrls;
    private float elevation;
    private Context context;
    private OnBannerItemClickListener itemClickListener;

    public BannerAdapter(String[] bannerUrls) {
        this(bannerUrls, null);
    }

    public OnBannerItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BannerAdapter() {
        this(null);
    }


    public BannerAdapter(String[] bannerUrls, Context context) {
        this.bannerUrls = bannerUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives 0 pages, an empty array gives 0 and a single URL gives 1.
        return bannerUrls == null ? 0 : (bannerUrls.length > 1 ? Integer.MAX_VALUE : bannerUrls.length);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_adapter, container, false);
        CardView cardView = view.findViewById(R.id.cardView);


        ImageView imageView = view.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With 3 URLs, position 10001 loads index 10001 % 3 = 2.
        GlideUtil.load(bannerUrls[position % bannerUrls.length], imageView);

        // Computed once, when the first page is built, and reused for every later page.
        if (elevation == 0) {
            elevation = DensityUtil.dp2px(1.2f);
        }

        cardView.setMaxCardElevation(ELEVATION_MULTIPLIER * elevation);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position % bannerUrls.length);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
