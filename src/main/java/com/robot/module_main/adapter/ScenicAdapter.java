/*
 * Binds a scenic-spot card: a rounded image at a fixed size derived from the screen width, the
 * name, the member price and struck-through original price, the check-in count, up to four
 * description tags in a flow layout, and an optional rank badge. setShowRank toggles the badge and
 * rebinds every row. The branches that hide the badge and the tags reset recycled rows that showed
 * an earlier item.
 */
package com.robot.module_main.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.module_main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScenicAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {

    /**
     * When true, the first three positions show a "NO.n" badge; it is off by default.
     */
    private boolean showRank = false;
    private int imageWidth, imageHeight;

    public ScenicAdapter(@Nullable List<ScenicInfo> data) {
        super(R.layout.m_item_scenic, data);
        int w = ScreenUtil.getScreenWidth();
        imageWidth = (int) (w * 0.37);
        // For a 1080 px screen: width 1080 × 0.37 = 399 px, and height 399 × 0.714 = 284 px.
        imageHeight = (int) (imageWidth * 0.714);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ScenicInfo scenicInfo) {
        //统一圆角尺寸
        RoundedImageView riv = helper.getView(R.id.m_iv_item_jq_img);
        float radius = mContext.getResources().getDimension(R.dimen.scenic_pic_radius);
        riv.setCornerRadius(radius);
        //加载图片
        GlideUtil.loadSimple(scenicInfo.img, riv);
        //加上横线
        TextView priceOrg = helper.getView(R.id.m_tv_item_jq_vip_price_origin);
        // setFlags replaces all paint flags, so anti-aliasing is set again after adding the
        // strike-through.
        priceOrg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceOrg.getPaint().setAntiAlias(true);
        helper.setText(R.id.m_tv_item_jq_name, scenicInfo.sname);
        helper.setText(R.id.m_tv_item_jq_vip_price, scenicInfo.discountsMember);
        helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + scenicInfo.price);
        helper.setText(R.id.m_tv_item_jq_vip_mark_num, scenicInfo.clockNumber + "人已打卡");
        TextView level = helper.getView(R.id.m_tv_item_jq_level);
        int pos = helper.getAdapterPosition();
        // Position 0 becomes "NO.1", 1 becomes "NO.2" and 2 becomes "NO.3"; later rows, or every
        // row when showRank is off, hide the badge.
        if (showRank && pos < 3) {
            level.setText("NO." + (pos + 1));
            level.setVisibility(View.VISIBLE);
        } else {
            level.setVisibility(View.GONE);
        }
        TagFlowLayout tagFlowLayout = helper.getView(R.id.m_tv_item_jq_address);
        List<String> tags = scenicInfo.scenicDescribeStr;
        if (tags != null && !tags.isEmpty()) {
            if (tags.size() > 4) {
                // Only the first four tags are shown; subList is a view over the entity's list,
                // not a copy.
                tags = tags.subList(0, 4);
            }
            final List<String> finalTags = tags;
            tagFlowLayout.setVisibility(View.VISIBLE);
            // A new TagAdapter is set on every bind, so the flow layout is rebuilt with this
            // item's tags.
            tagFlowLayout.setAdapter(new TagAdapter<String>(finalTags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = new TextView(mContext);
                    tv.setBackgroundResource(R.drawable.tv_scenic_tag_shape);
                    tv.setTextColor(Color.parseColor("#FF727A7D"));
                    tv.setText(s);
                    // Size 10 is in sp, the unit TextView.setTextSize(float) uses; the margins are
                    // 4 dp on the right and top.
                    tv.setTextSize(10);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DensityUtil.dp2px(4);
                    lp.topMargin = DensityUtil.dp2px(4);
                    lp.leftMargin = 0;
                    tv.setLayoutParams(lp);
                    return tv;
                }
            });
        } else {
            // Hidden when the tags are null or empty, so a recycled row shows no tags from an
            // earlier item.
            tagFlowLayout.setVisibility(View.GONE);
        }

        //设置图片尺寸
        View img = helper.getView(R.id.m_fl_scenic_img);

        // The image container always gets the size computed in the constructor, whatever size the
        // layout gave it.
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        imgParams.width = imageWidth;
        imgParams.height = imageHeight;
        img.setLayoutParams(imgParams);
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
        // Every row is rebound because any of them may need its badge shown or hidden.
        notifyDataSetChanged();
    }

}
