/*
 * Binds a group-tour record to an order row: member count, status, name, departure area, times and
 * price. The invite button is registered as a child click for the host.
 */
package com.robot.module_main.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.GroupRecord;
import com.robot.module_main.R;

import java.util.List;

public class OrderGroupAdapter extends BaseQuickAdapter<GroupRecord, BaseViewHolder> {


    public OrderGroupAdapter(@Nullable List<GroupRecord> data) {
        super(R.layout.m_item_order_group, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GroupRecord item) {
        // Count and limit go to two views, so the row reads for example "3/" then "5人", meaning 3
        // of 5 have joined.
        helper.setText(R.id.m_tv_item_order_group_num, item.joinNum + "/");
        helper.setText(R.id.m_tv_item_order_group_num_all, item.limitNum + "人");
        helper.setText(R.id.m_tv_item_order_group_status, item.statusDesc);
        helper.setText(R.id.m_tv_item_order_group_name, item.groupName);
        helper.setText(R.id.m_tv_item_order_group_address, "出发地区：" + item.address);
        helper.setText(R.id.m_tv_item_order_group_time, "发团时间：" + item.createdAt);
        helper.setText(R.id.m_tv_item_order_group_end_time, "结束时间：" + item.endAt);
        helper.setText(R.id.m_tv_item_order_group_price, item.getPrice()+"元");
        helper.addOnClickListener(R.id.m_tv_item_order_group_invite);
        // The end-time line shows only when endAt is set, and the invite button only when status
        // is 1.
        helper.setGone(R.id.m_tv_item_order_group_end_time, !TextUtils.isEmpty(item.endAt));
        helper.setGone(R.id.m_tv_item_order_group_invite, item.status==1);
    }
}
