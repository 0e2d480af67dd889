/*
 * Binds a route (PathInfo) card: a tall rounded image sized from the screen width, the name, the
 * description, the current price and a struck-through original price. A tap on the row opens
 * PathDetailActivity with the route id.
 */
package com.robot.module_main.adapter;

import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.PathInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.module_main.PathDetailActivity;
import com.robot.module_main.R;

public class PathAdapter extends BaseQuickAdapter<PathInfo, BaseViewHolder> {

    private int contentWidth;

    public PathAdapter() {
        super(R.layout.m_item_path);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final PathInfo item) {
        // Computed on the first bind, where mContext is used for resources, and then cached; zero
        // marks it as not yet computed.
        if (contentWidth == 0) {
            contentWidth = (int) (ScreenUtil.getScreenWidth() - mContext.getResources().getDimension(R.dimen.list_lr_margin) * 2);
        }
        RoundedImageView pathIv = helper.getView(R.id.m_iv_item_jq_img);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pathIv.getLayoutParams();
        // The image is slightly taller than it is wide: a 1000 px content width gives 1000 / 0.96
        // = 1041 px.
        lp.height = (int) (contentWidth / 0.96);
        pathIv.setLayoutParams(lp);
        float radius = mContext.getResources().getDimension(R.dimen.scenic_pic_radius_path);
        pathIv.setCornerRadius(radius);
        GlideUtil.loadSimple(item.image, pathIv);
        helper.setText(R.id.m_tv_item_vip_path_name, item.name);
        helper.setText(R.id.m_tv_item_vip_path_desc, item.description);
        helper.setText(R.id.m_tv_item_vip_price, item.getPrice());
        TextView priceOrigin = helper.getView(R.id.m_tv_item_vip_price_origin);
        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing is turned
        // back on right after.
        priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceOrigin.getPaint().setAntiAlias(true);
        priceOrigin.setText(String.format("原价：%s元/人", item.getOriPrice()));

        helper.itemView.setOnClickListener(v -> {
            PathDetailActivity.start(mContext, item.id);
        });
    }
}
