/*
 * Lays items out in one horizontal row from the left edge. When looping is on, scrolling keeps
 * going past either end by wrapping from the last item to the first and back. onLayoutChildren
 * places items from position 0 until the width is covered; after that, each scroll call lets
 * fillScroll add at most one view at the leading edge, shifts every child by the consumed distance
 * and recycles children that have moved fully off the trailing side. Child order matches
 * left-to-right order, because new right-hand views are appended and new left-hand views are
 * inserted at index 0, and fillScroll relies on this to find the edge views.
 */
package com.robot.module_main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LooperLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "LooperLayoutManager";

    //是否循环效果
    private boolean looping = true;

    public LooperLayoutManager() {

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // wrap_content lets each item keep its own measured width and height.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * 填充子view
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0)// 没有item
            return;
        if (state.isPreLayout())// 跳过preLayout，preLayout主要用于支持动画
            return;
        //先解除View和RecycleView的绑定关系
        detachAndScrapAttachedViews(recycler);
        //累计宽度
        int offsetLeft = 0;
        // The loop stops after placing the first child whose right edge passes the limit, so that
        // child is kept, partly shown.
        for (int i = 0; i < getItemCount(); i++) {
            // Each full layout starts again at position 0 with a left edge of 0, so any earlier
            // scroll offset is not kept.
            View view = recycler.getViewForPosition(i);
            //将View添加到RecycleView中
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int itemWidth = getDecoratedMeasuredWidth(view);
            // Every child is placed at top 0 with its own measured height. Items sit side by side
            // with no gap beyond their decorations and margins.
            int right = offsetLeft + itemWidth;

            //布局
            layoutDecorated(view, offsetLeft, 0, right, getDecoratedMeasuredHeight(view));
            //View可见性检查，
            if (right > getWidth()) {
                break;
            }
            offsetLeft = right;
        }
    }

    /**
     * 滚动的时候，填充新View，回收已经不可见的view
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //通过dx,确定需要填充什么位置的view
        int consumed = fillScroll(dx, recycler, state);
        if (consumed == 0) {//如果没有进行填充，就没必要进行回收了
            return 0;
        }
        //根据偏移量对所有的view进行偏移
        offsetChildrenHorizontal(consumed * -1);
        //循环移除不可见的View
        recycleInvisibleViews(dx, recycler, state);
        // Whenever filling is not stopped at a non-looping end, the full dx is returned, so the
        // scroll is never clamped to the remaining content.
        return consumed;
    }

    /**
     * Takes effect on the next fill. With looping off, scrolling stops at either end instead of
     * wrapping.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    private int fillScroll(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        View edgeView;
        int edgePosition;
        int viewWidth;
        int viewHeight;
        if (dx > 0) {
            // The last child is the rightmost one, because right-hand views are always appended.
            edgeView = getChildAt(getChildCount() - 1);
            if (edgeView == null)
                return 0;
            edgePosition = getPosition(edgeView);
            //只有当最后一个View的右边缘距离RecycleView还有一段距离的时候才有必要进行填充
            if (edgeView.getRight() < getWidth()) {
                ///设置view的位置
                View scrap;
                // Example with 5 items: once position 4 is the rightmost view and its right edge
                // is inside the width, looping fetches position 0 next. Without looping, dx
                // becomes 0 and the content does not move.
                if (edgePosition == getItemCount() - 1) {
                    if (looping) {
                        scrap = recycler.getViewForPosition(0);
                    } else { //不循环
                        // A return of 0 makes scrollHorizontallyBy skip both the shift and the
                        // recycling.
                        dx = 0;
                        scrap = null;
                    }
                } else {
                    scrap = recycler.getViewForPosition(edgePosition + 1);
                }
                if (scrap == null) {
                    return dx;
                }
                //将这个View添加到RecycleView中
                addView(scrap);
                // The new view is measured and then placed flush against the current right edge
                // before the shift, so it moves together with the others by dx.
                measureChildWithMargins(scrap, 0, 0);
                viewWidth = getDecoratedMeasuredWidth(scrap);
                viewHeight = getDecoratedMeasuredHeight(scrap);
                //将新的view放到最后一个view的右边
                layoutDecorated(scrap, edgeView.getRight(), 0, edgeView.getRight() + viewWidth, viewHeight);
                return dx;
            }
        } else {
            edgeView = getChildAt(0);
            if (edgeView == null)
                return 0;
            edgePosition = getPosition(edgeView);
            // A left edge at or past 0 means a gap could open on the left, so the previous item is
            // needed.
            if (edgeView.getLeft() >= 0) {
                View scrap;
                if (edgePosition == 0) {
                    if (looping) {
                        // When wrapping backwards, the last position becomes the left neighbour of
                        // position 0.
                        scrap = recycler.getViewForPosition(getItemCount() - 1);
                    } else {//不循环
                        scrap = null;
                        dx = 0;
                    }
                } else {
                    scrap = recycler.getViewForPosition(edgePosition - 1);
                }
                if (scrap == null)
                    return 0;
                //将这个View添加到RecycleView中
                addView(scrap, 0);
                measureChildWithMargins(scrap, 0, 0);
                viewWidth = getDecoratedMeasuredWidth(scrap);
                viewHeight = getDecoratedMeasuredHeight(scrap);
                // The new view is placed directly left of the old first child. It was inserted at
                // index 0, so child order still matches left-to-right order.
                layoutDecorated(scrap, edgeView.getLeft() - viewWidth, 0, edgeView.getLeft(), viewHeight);
            }
        }
        // When the edge view still covers its edge, no view is added, but the full dx is still
        // reported as consumed.
        return dx;
    }

    /**
     * 回收不可见的View
     */
    private void recycleInvisibleViews(int travel, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Backwards, so removing a child does not shift the ones still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            // Positive travel moves content left, so only children wholly past the left edge, with
            // a right edge below 0, are recycled. A child whose right edge is exactly 0 stays.
            if (travel > 0) {// 子View全部移动到了屏幕左侧不可见位置,移除屏幕
                if (child.getRight() < 0) {// 回收滑出屏幕的View
                    removeAndRecycleView(child, recycler);
                }
            } else {// 子View全部移动到了屏幕右侧不可见位置,移除屏幕
                // Negative travel moves content right, and children whose left edge lies past the
                // width are recycled.
                if (child.getLeft() > getWidth()) {// 回收滑出屏幕的View
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }


}
