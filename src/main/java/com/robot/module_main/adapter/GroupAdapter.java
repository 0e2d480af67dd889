/*
 * Sizes and places each group-call card: the constructor derives a fixed card height from the
 * screen width and reads a margin from resources. convert hands the GroupCall to a GroupView, then
 * rewrites the row's RecyclerView layout params so that alternate cards get a half left margin or
 * none.
 */
package com.robot.module_main.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.GroupCall;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.ScreenUtil;
import com.robot.module_main.R;
import com.robot.module_main.view.GroupView;

public class GroupAdapter extends BaseQuickAdapter<GroupCall, BaseViewHolder> {

    private int verticalMargin;
    private int itemHeight;

    public GroupAdapter() {
        super(R.layout.m_item_group);
        verticalMargin = (int) BaseApp.getInstance().getResources().getDimension(R.dimen.list_tb_margin);
        //占屏伸缩比例
        double rate = 0.48;
        int w = ScreenUtil.getScreenWidth();
        // For a 1080 px wide screen: 1080 × 0.48 = 518.4, truncated to 518 px.
        itemHeight = (int) (w * rate);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupCall item) {

        GroupView groupView = helper.getView(R.id.m_item_group_path_detail);
        groupView.setData(item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

        // Width is taken from the height, e.g. 518 × 0.93 = 481 px, so the card keeps its shape on
        // any screen.
        lp.width = (int) (itemHeight * 0.93);
        lp.height = itemHeight;

        // Positions 0, 2, 4 and so on get half the margin on the left; odd positions get none.
        if ((helper.getLayoutPosition() + 1) % 2 == 1) {
            lp.leftMargin = verticalMargin / 2;
        } else {
            lp.leftMargin = 0;
        }
        lp.topMargin = verticalMargin;
        helper.itemView.setLayoutParams(lp);

    }
}
