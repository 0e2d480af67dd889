// Stand-in for LayoutManagerGroup's SkidRightLayoutManager: a horizontal card row, the centred card full size, the others scaled down.
package com.dingmouren.layoutmanagergroup.skidright;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SkidRightLayoutManager extends RecyclerView.LayoutManager {
    private final float itemHeightWidthRatio;
    private final float scale;
    private int offset;

    public SkidRightLayoutManager(float itemHeightWidthRatio, float scale) {
        this.itemHeightWidthRatio = itemHeightWidthRatio;
        this.scale = scale;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int itemHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int itemWidth() {
        return (int) (itemHeight() / itemHeightWidthRatio);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int w = itemWidth(), h = itemHeight();
        if (count == 0 || w <= 0) return;
        offset = Math.max(0, Math.min(offset, (count - 1) * w));
        int center = getWidth() / 2;
        for (int i = 0; i < count; i++) {
            int left = center - w / 2 + i * w - offset;
            if (left + w < 0 || left > getWidth()) continue;
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, getPaddingTop(), left + w, getPaddingTop() + h);
            float distance = Math.min(1f, Math.abs(left + w / 2f - center) / w);
            float s = 1f - (1f - scale) * distance;
            child.setScaleX(s);
            child.setScaleY(s);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (getItemCount() - 1) * itemWidth());
        int target = Math.max(0, Math.min(offset + dx, max));
        int consumed = target - offset;
        offset = target;
        onLayoutChildren(recycler, state);
        return consumed;
    }
}
