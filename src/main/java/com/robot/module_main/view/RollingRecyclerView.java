/*
 * Shows a list of group members that scrolls by itself without end once it holds more than three
 * members. setData stores the list, passes it to the nested adapter, sizes the view and starts
 * rolling; attaching to a window starts rolling again and detaching cancels it. Rolling is a task
 * on a shared scheduled executor that posts a 2px scroll to the UI thread every 30 ms after a 300
 * ms delay. The adapter reports Integer.MAX_VALUE items and maps positions back into the real list
 * by modulo, so the scroll wraps around.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.GroupMember;
import com.robot.common.manager.ExecutorManager;
import com.robot.common.utils.DensityUtil;
import com.robot.module_main.R;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RollingRecyclerView extends RecyclerView {
    /**
     * Rolling, the fixed height and the endless item count all need strictly more than this many
     * members, so four or more.
     */
    private static final int MIN_ROLLING_COUNT = 3;

    private MemberAdapter adapter;
    private List<GroupMember> members;
    /**
     * Holds the one scheduled task; startRolling cancels it before scheduling a new one, and
     * onDetachedFromWindow cancels it.
     */
    private ScheduledFuture<?> rollFuture;

    public RollingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RollingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemberAdapter();
        adapter.bindToRecyclerView(this);
        View empty = inflate(context, R.layout.m_empty_member, null);
        empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(200f)));
        adapter.setEmptyView(empty);
        // Passing true for headers lets header views show together with the empty view, while
        // footers are hidden while it shows.
        adapter.setHeaderFooterEmpty(true, false);
    }

    public void setData(List<GroupMember> data) {
        this.members = data;
        adapter.setNewData(data);
        updateHeight();
        startRolling();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRolling();
    }

    private void startRolling() {
        if (members != null && members.size() > MIN_ROLLING_COUNT) {
            // avoid leaving an earlier rolling task running alongside the new one
            stopRolling();
            // The task runs on an executor thread, so post() is needed to move scrollBy onto the
            // UI thread; 2px every 30 ms is about 67px per second.
            rollFuture = ExecutorManager.getInstance().getScheduledExecutor().scheduleWithFixedDelay(() ->
                            post(() -> scrollBy(0, 2)),
                    300, 30, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRolling();
    }

    private void stopRolling() {
        if (rollFuture != null) {
            rollFuture.cancel(true);
        }
    }

    /**
     * Fixes the height so rows pass through a window of at most 160dp. With 4 members the height
     * is 4 × 40dp = 160dp; with 6 it would be 240dp and is capped at 160dp; with 3 or fewer it
     * stays WRAP_CONTENT.
     */
    private void updateHeight() {
        int maxHeight = DensityUtil.dp2px(160f);
        int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (members != null && members.size() > MIN_ROLLING_COUNT) {
            layoutHeight = members.size() * DensityUtil.dp2px(40f);
        }
        if (layoutHeight > maxHeight) {
            layoutHeight = maxHeight;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has a parent there are no layout params yet, so LinearLayout params are
        // created here.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = layoutHeight;
        setLayoutParams(params);
    }

    public class MemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
        public MemberAdapter() {
            super(R.layout.item_rolling_group_member);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GroupMember item) {
            int realSize = getData().size();
            // Numbers rows downward and repeats each cycle: with 5 members, layout positions 0, 1,
            // 4 and 5 show 5, 4, 1 and 5 again.
            int virtualPosition = realSize - helper.getLayoutPosition() % realSize;
            helper.setText(R.id.tv_item_rolling_index, String.valueOf(virtualPosition));
            helper.setText(R.id.tv_item_rolling_phone, item.mobile.val);
            // The time text ends with "开团" when memberType is 1 and with "参团" otherwise.
            helper.setText(R.id.tv_item_rolling_time, item.memberType == 1 ? item.joinAt + "开团" : item.joinAt + "参团");
            helper.setGone(R.id.iv_item_rolling_tag, item.memberType == 1);
        }

        @Override
        public int getItemCount() {
            // An effectively endless count keeps scrolling from ever reaching the end of the list;
            // getItem and getItemViewType fold positions back into range.
            return getData().size() > MIN_ROLLING_COUNT ? Integer.MAX_VALUE : super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header count is added here, so the view-type modulo runs over headers plus data.
            int realSize = getData().size() + getHeaderLayoutCount();
            if (realSize > 0 && getData().size() > MIN_ROLLING_COUNT) {
                return super.getItemViewType(position % realSize);
            }
            return super.getItemViewType(position);
        }

        @Nullable
        @Override
        public GroupMember getItem(int position) {
            if (getData().size() > MIN_ROLLING_COUNT) {
                // With 5 members, position 12 maps to item 2.
                position = position % getData().size();
            }
            return super.getItem(position);
        }
    }
}
