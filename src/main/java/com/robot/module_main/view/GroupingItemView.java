/*
 * A rounded card with a count title, a "more" link and a horizontal list of square GroupView cells
 * for a list of group calls. setData controls both visibility and content. The constructor calls
 * it with null, so the card starts hidden until a non-empty list arrives. Touch interception asks
 * a swipe detector about each event, so a recognised gesture is not taken by a scrolling parent,
 * and events still reach the children.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.GroupCall;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.common.view.SwipeDetector;
import com.robot.module_main.R;

import java.util.List;

public class GroupingItemView extends LinearLayout {
  private TextView titleCountView;
  private View moreView;
  private GroupingItemAdapter adapter;
  private SwipeDetector touchHelper;

  public GroupingItemView(@NonNull Context context) {
    this(context, null);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean result = touchHelper.getGestureDetector().onTouchEvent(ev);
    Logger.w("onInterceptTouchEvent onTouchEvent:" + result);

    // Keep the parent from intercepting while the detector handles the gesture
    if (result) {
      // While the detector reports a gesture, the parent is told not to intercept; otherwise it
      // may intercept again.
      getParent().requestDisallowInterceptTouchEvent(true);
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    return super.onInterceptTouchEvent(ev);
  }

  public GroupingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupingItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    touchHelper = new SwipeDetector(context);
    setBackgroundResource(R.drawable.white_bg_r16);
    setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.list_lr_margin));
    setOrientation(VERTICAL);
    View title = LinearLayout.inflate(getContext(), R.layout.m_grouping_item_title, null);
    titleCountView = title.findViewById(R.id.m_tv_grouping_title_num);
    moreView = title.findViewById(R.id.m_tv_grouping_title_more);
    RecyclerView rv = new RecyclerView(getContext());
    // With nested scrolling off, scrolls in this list are not shared with an enclosing
    // nested-scrolling parent.
    rv.setNestedScrollingEnabled(false);
    rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    rv.setLayoutManager(new ScrollSpeedLinearLayoutManager(getContext(), HORIZONTAL, false));
    adapter = new GroupingItemAdapter();
    adapter.bindToRecyclerView(rv);
    addView(title);
    addView(rv);
    // Starts hidden; a later setData with items makes the card visible.
    setData(null);
  }

  /**
   * The listener replaces any earlier one on the "more" view.
   */
  public void setOnMoreClickListener(OnClickListener listener) {
    moreView.setOnClickListener(listener);
  }

  /**
   * A missing or empty list only hides the card and keeps the previous adapter items. A non-empty
   * list replaces them and updates the count.
   */
  public void setData(List<GroupCall> calls) {
    if (calls == null || calls.isEmpty()) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      // The count shown is the size of the list passed in.
      titleCountView.setText("当前线路有" + calls.size() + "个团进行中");
      adapter.setNewData(calls);
    }
  }

  public class GroupingItemAdapter extends BaseQuickAdapter<GroupCall, BaseViewHolder> {
    private int itemSize;
    private int mHorizontalMargin = (int) BaseApp.getInstance().getResources().getDimension(R.dimen.list_lr_margin);

    public GroupingItemAdapter() {
      super(R.layout.m_item_path_detail_grouping);
      // Cells are square at 48% of the screen width, e.g. 518 px on a 1080 px screen.
      itemSize = (int) (ScreenUtil.getScreenWidth() * 0.48);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupCall item) {
      GroupView groupView = holder.getView(R.id.m_item_group_path_detail);
      // Binding resets the cell's countdown, so a recycled cell never keeps the timer of the item
      // it showed before.
      groupView.setData(item);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
      params.width = params.height = itemSize;
      // Margins are set in both branches because recycled holders can move between the ends and
      // the middle of the list.
      int pos = holder.getLayoutPosition();
      // Full margin at both ends of the list, half margin between items
      if (pos == 0) {
        params.leftMargin = mHorizontalMargin;
      } else {
        params.leftMargin = mHorizontalMargin / 2;
      }
      if (pos == getItemCount() - 1) {
        params.rightMargin = mHorizontalMargin;
      } else {
        params.rightMargin = 0;
      }
      holder.itemView.setLayoutParams(params);
    }
  }

}
