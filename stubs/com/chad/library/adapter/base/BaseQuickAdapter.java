// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: one item layout plus header, footer and empty rows.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int layoutResId;
    private List<T> mData;
    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty, footerAndEmpty;
    private OnItemClickListener itemClickListener;
    OnItemChildClickListener childClickListener;
    private int animationType;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only sets the adapter; the library also keeps the RecyclerView and throws if the adapter
        // is bound a second time.
        recyclerView.setAdapter(this);
    }

    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemRangeInserted(getHeaderLayoutCount() + mData.size() - newData.size(), newData.size());
    }

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setHeaderView(View header) {
        if (headerLayout == null) headerLayout = newLayout(header.getContext());
        setChild(headerLayout, header, 0);
    }

    public void setFooterView(View footer) {
        setFooterView(footer, 0);
    }

    public void setFooterView(View footer, int index) {
        if (footerLayout == null) footerLayout = newLayout(footer.getContext());
        setChild(footerLayout, footer, index);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        }
        // sized in place: the list may show the empty layout, and its params hold its view holder
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams(), own = emptyLayout.getLayoutParams();
        own.width = lp != null ? lp.width : -1;
        own.height = lp != null ? lp.height : -1;
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    /** Whether the header and the footer still show while the empty view is shown. */
    public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        footerAndEmpty = isFootAndEmpty;
        notifyDataSetChanged();
    }

    /** type 1 alpha, 2 scale, 3 slide in from bottom, 4 from left, 5 from right. */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void closeLoadAnimation() {
        animationType = 0;
    }

    private boolean emptyShown() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private boolean emptyWithHeader() {
        return headerAndEmpty && getHeaderLayoutCount() == 1;
    }

    @Override
    public int getItemCount() {
        if (emptyShown()) {
            return 1 + (emptyWithHeader() ? 1 : 0) + (footerAndEmpty ? getFooterLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyShown()) {
            int h = emptyWithHeader() ? 1 : 0;
            return position < h ? HEADER_VIEW : position == h ? EMPTY_VIEW : FOOTER_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        // Every data row gets type 0, while the library asks the overridable getDefItemViewType,
        // so one adapter can mix row layouts there but not here.
        return position - headers < mData.size() ? 0 : FOOTER_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) view = detach(headerLayout);
        else if (viewType == FOOTER_VIEW) view = detach(footerLayout);
        else if (viewType == EMPTY_VIEW) view = detach(emptyLayout);
        else view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        // Always a plain BaseViewHolder cast to K; the library creates K itself, finding a holder
        // subclass's constructor by reflection.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (!isSpecial(viewType) && itemClickListener != null) {
            view.setOnClickListener(v -> itemClickListener.onItemClick(this, v,
                    holder.getLayoutPosition() - getHeaderLayoutCount()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (!isSpecial(holder.getItemViewType())) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecial(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        int pos = holder.getLayoutPosition();
        // Header, footer and empty rows are only skipped here; the library also gives them full
        // span in a StaggeredGridLayoutManager, which this stub never does.
        if (animationType == 0 || isSpecial(holder.getItemViewType()) || pos <= lastAnimatedPosition) return;
        lastAnimatedPosition = pos;
        View v = holder.itemView;
        PropertyValuesHolder p;
        switch (animationType) {
            case 1: p = PropertyValuesHolder.ofFloat("alpha", 0f, 1f); break;
            case 2: p = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f); break;
            case 3: p = PropertyValuesHolder.ofFloat("translationY", v.getMeasuredHeight(), 0f); break;
            case 4: p = PropertyValuesHolder.ofFloat("translationX", -v.getRootView().getWidth(), 0f); break;
            default: p = PropertyValuesHolder.ofFloat("translationX", v.getRootView().getWidth(), 0f); break;
        }
        ObjectAnimator a = animationType == 2
                ? ObjectAnimator.ofPropertyValuesHolder(v, p, PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f))
                : ObjectAnimator.ofPropertyValuesHolder(v, p);
        a.setDuration(300).start();
    }

    private static boolean isSpecial(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    private static LinearLayout newLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return layout;
    }

    private void setChild(LinearLayout layout, View child, int index) {
        boolean wasEmpty = layout.getChildCount() == 0;
        if (index < layout.getChildCount()) layout.removeViewAt(index);
        layout.addView(child, Math.min(index, layout.getChildCount()));
        if (wasEmpty) notifyDataSetChanged();
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }
}
