/*
 * Shows a titled, horizontally scrolling list of group calls fetched from the API and hides itself
 * when there are none. The constructor builds the header and a RecyclerView bound to
 * GroupCallAdapter, then calls loadGroupCalls straight away. Each response replaces the adapter
 * data and sets the view's visibility. Each card sizes itself from the screen width and fills a
 * nested GroupView. Touch interception asks a swipe detector whether a gesture is under way, so
 * that a recognised gesture is not taken by a scrolling parent.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.HttpCallback;
import com.robot.common.api.RetrofitClient;
import com.robot.common.entity.GroupCall;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.ScrollSpeedLinearLayoutManager;
import com.robot.common.view.SwipeDetector;
import com.robot.module_main.PathDetailActivity;
import com.robot.module_main.R;

import java.util.List;

public class GroupCallView extends LinearLayout {

  private GroupCallAdapter adapter;
  private SwipeDetector touchHelper;

  public GroupCallView(@NonNull Context context) {
    this(context, null);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // The detector sees every event that passes through interception, including events bound for
    // the list.
    boolean result = touchHelper.getGestureDetector().onTouchEvent(ev);
    Logger.w("onInterceptTouchEvent onTouchEvent:" + result);

    // Keep the parent from intercepting while the detector handles the gesture
    if (result) {
      getParent().requestDisallowInterceptTouchEvent(true);
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    // The superclass result is returned, so the detector only steers the parent and never takes
    // events away from the children.
    return super.onInterceptTouchEvent(ev);
  }

  public GroupCallView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupCallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    touchHelper = new SwipeDetector(context);
    setOrientation(VERTICAL);
    View title = LinearLayout.inflate(getContext(), R.layout.m_header_path_title, null);
    title.setPadding((int) getResources().getDimension(R.dimen.list_lr_margin), DensityUtil.dp2px(20), 0, DensityUtil.dp2px(15));
    TextView tvTitle = title.findViewById(R.id.m_tv_path_title);
    TextView tvDesc = title.findViewById(R.id.m_tv_path_desc);
    tvTitle.setText("参团召集");
    tvDesc.setText("参团攻略：加入人数即将成团的团更能提高成团出游率。");
    RecyclerView rv = new RecyclerView(getContext());
    rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    rv.setLayoutManager(new ScrollSpeedLinearLayoutManager(getContext(), HORIZONTAL, false));
    adapter = new GroupCallAdapter();
    adapter.bindToRecyclerView(rv);
    addView(title);
    addView(rv);
    // The request starts during construction, so the first data arrives without any call from
    // outside.
    loadGroupCalls();
  }

  /**
   * Can be called again to refresh; each successful response replaces the whole list.
   */
  public void loadGroupCalls() {
    RetrofitClient.getApiService().getGroupCalls()
      .enqueue(new HttpCallback<BaseResponse<List<GroupCall>>>() {
        @Override
        public void onDataReceived(@NonNull BaseResponse<List<GroupCall>> model) {
          List<GroupCall> list = model.data;
          // A missing or empty list clears old items, so a refresh that returns nothing leaves no
          // stale cards.
          if (list == null || list.isEmpty()) {
            adapter.setNewData(null);
            setVisibility(GONE);
          } else {
            setVisibility(VISIBLE);
            adapter.setNewData(list);
          }
        }

        @Override
        public void onFinished(boolean isEmpty) {
          super.onFinished(isEmpty);
          setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
        }
      });
  }

  public class GroupCallAdapter extends BaseQuickAdapter<GroupCall, BaseViewHolder> {
    /**
     * Card width, card height and square child size in pixels, fixed when the adapter is built.
     */
    private int itemWidth, itemHeight, childSize;
    private int mHorizontalMargin = (int) BaseApp.getInstance().getResources().getDimension(R.dimen.list_lr_margin);

    public GroupCallAdapter() {
      super(R.layout.m_item_group_call);
      // On a 1080 px screen: width 615 (0.57 × 1080 = 615.6, truncated), height 885 (615 × 1.44),
      // child 522 (615 × 0.85).
      itemWidth = (int) (ScreenUtil.getScreenWidth() * 0.57);
      itemHeight = (int) (itemWidth * 1.44);
      childSize = (int) (itemWidth * 0.85);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupCall item) {
      RoundedImageView bg = holder.getView(R.id.m_iv_item_group_call_bg);
      GlideUtil.loadSimple(item.image, bg);
      GroupView groupView = holder.getView(R.id.m_item_group_call);
      groupView.setData(item);
      TextView tvNum = holder.getView(R.id.m_tv_item_group_call_num);
      holder.setText(R.id.m_tv_item_group_call_name, item.groupName);
      holder.setText(R.id.m_tv_item_group_call_num, "当前线路有" + item.total + "个团进行中");
      holder.getView(R.id.m_tv_item_group_call_num_more)
        .setOnClickListener(v -> PathDetailActivity.start(mContext, item.routeId));
      // Recolours the count digits inside the sentence just set on tvNum.
      linkNumber(tvNum, 0xfff8d190, String.valueOf(item.total));
      View child = holder.getView(R.id.m_fl_item_group_child);
      ViewGroup.LayoutParams childParams = child.getLayoutParams();
      childParams.height = childParams.width = childSize;
      child.setLayoutParams(childParams);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
      params.width = itemWidth;
      params.height = itemHeight;
      // Both margins are set in every branch because holders are recycled, so a holder that was
      // once first or last keeps no stale margin.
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

  /**
   * Disables the view, then recolours occurrences of keyword without underline; an empty keyword
   * leaves the plain text.
   */
  private void linkNumber(TextView textView, int color, String keyword) {
    textView.setEnabled(false);
    if (!TextUtils.isEmpty(keyword)) {
      LinkBuilder.on(textView).addLink(new Link(keyword).setTextColor(color)
        .setUnderlined(false)).build();
    }
  }
}
