/*
 * Binds a membership card (VipInfo) to an order row: account, card number, type, purchase time and
 * status. The activate and share buttons are registered as child clicks for the host to handle.
 * Which buttons and labels show follows the entity's own checks, and the validity line uses
 * applyLinkText to color just the remaining-day count.
 */
package com.robot.module_main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.entity.VipInfo;
import com.robot.module_main.R;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<VipInfo, BaseViewHolder> {


    public OrderAdapter(@Nullable List<VipInfo> data) {
        super(R.layout.m_item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfo vipInfo) {
        // An empty or null mobile shows the "未绑定" placeholder instead of a blank after the label.
        String phone = TextUtils.isEmpty(vipInfo.mobile) ? "未绑定" : vipInfo.mobile;
        helper.setText(R.id.m_tv_item_order_phone, "账户：" + phone);
        helper.setText(R.id.m_tv_item_order_no, "卡号：" + vipInfo.cardNo);
        helper.setText(R.id.m_tv_item_order_service_day, "会员类型：" + vipInfo.serviceTypeDesc);
        helper.setText(R.id.m_tv_item_order_buy_time, "购买时间：" + vipInfo.buyTime);
        helper.setText(R.id.m_tv_item_order_status, "状态：" + vipInfo.getValidity());
        // Statuses 0 and 1 count as valid and show the remaining days; any other status shows
        // statusDesc in orange.
        boolean isValid = (vipInfo.status == 0 || vipInfo.status == 1);
        // setGone shows the view when the flag is true and sets it to GONE otherwise; once the
        // card has been given away, the button row is hidden and the given-away icon is shown.
        helper.setGone(R.id.m_tv_item_order_active, vipInfo.canAuth());
        helper.setGone(R.id.m_tv_item_order_share, vipInfo.canShare());
        helper.setGone(R.id.m_tv_item_order_buy_time, !TextUtils.isEmpty(vipInfo.buyTime));
        helper.setGone(R.id.m_iv_item_order_has_share, vipInfo.hasGive());
        helper.setGone(R.id.m_ll_item_order_btn, !vipInfo.hasGive());
        helper.setGone(R.id.m_tv_item_order_share_phone, !(TextUtils.isEmpty(vipInfo.revMobile) && TextUtils.isEmpty(vipInfo.giveMobile)));
        helper.addOnClickListener(R.id.m_tv_item_order_active);
        helper.addOnClickListener(R.id.m_tv_item_order_share);

        TextView ts = helper.getView(R.id.m_tv_item_order_valid);
        if (isValid) {
            //天数高亮
            ts.setTextColor(0xFF232627);
            ts.setText("有效期" + vipInfo.surplusDay + "天");
            // Must come after setText, because the link builder colors matches in the view's
            // current text. For surplusDay 30, the "30" in "有效期30天" turns orange while the rest
            // stays dark.
            applyLinkText(ts, 0xFFFF7419, vipInfo.surplusDay + "");
        } else {
            ts.setText(vipInfo.statusDesc);
            ts.setTextColor(0xFFFF7419);
        }

        TextView shareMobile = helper.getView(R.id.m_tv_item_order_share_phone);
        // The giver's number takes priority; the recipient's number shows only when no giver is
        // set, and with neither the line is hidden.
        if (!TextUtils.isEmpty(vipInfo.giveMobile)) {
            shareMobile.setVisibility(View.VISIBLE);
            shareMobile.setText("赠卡人：" + vipInfo.giveMobile);
        } else if (!TextUtils.isEmpty(vipInfo.revMobile)) {
            shareMobile.setVisibility(View.VISIBLE);
            shareMobile.setText("赠送手机号：" + vipInfo.revMobile);
        } else {
            shareMobile.setVisibility(View.GONE);
        }
    }

    /**
     * 高亮显示文本中的指定内容
     *
     * @param textView   目标文本控件
     * @param color      改变字体颜色
     * @param changeText 需高亮的内容
     */
    private void applyLinkText(TextView textView, int color, String changeText) {
        if (!TextUtils.isEmpty(changeText)) {
            LinkBuilder.on(textView)
                    .addLink(new Link(changeText).setTextColor(color).setUnderlined(false))
                    .build();
            //取消默认的文字点击事件
            textView.setEnabled(false);
        }
    }
}
