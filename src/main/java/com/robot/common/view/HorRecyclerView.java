/*
 * A horizontal list whose rows are filled by a caller-supplied ItemConvertor through a quick
 * adapter built on the first setupAdapter call. setData swaps the adapter's list and shows or
 * hides the view, so setupAdapter must have run first. Sideways flings are sped up. During
 * touches, a SwipeDetector's result decides whether parent views may take the gesture.
 * applyItemMargin sets row spacing for callers that lay out row views.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.R;

import java.util.List;

public class HorRecyclerView<T> extends RecyclerView {
    public interface ItemConvertor<Item>{
        void convertItem(@NonNull final BaseViewHolder helper, Item item);
    }

    private int itemResId;
    private List<T> items;
    /**
     * Stays null until setupAdapter runs, and setData dereferences it.
     */
    private BaseQuickAdapter adapter;
    private SwipeDetector touchHelper;
    private ItemConvertor<T> itemConvertor;

    public void setupAdapter(@LayoutRes int layoutResId, ItemConvertor<T> convertor, BaseQuickAdapter.OnItemClickListener itemClickListener){
        // Later calls change only these fields; the adapter keeps the first call's layout and
        // click listener.
        this.itemResId = layoutResId;
        this.itemConvertor = convertor;
        if (adapter == null){
            // The adapter keeps using the convertor passed on the first setup
            adapter = new BaseQuickAdapter<T, BaseViewHolder>(itemResId) {
                @Override
                protected void convert(@NonNull final BaseViewHolder helper, T item) {
                    if (convertor!=null){
                        convertor.convertItem(helper,item);
                    }
                }
            };
            adapter.setOnItemClickListener(itemClickListener);
            adapter.bindToRecyclerView(this);
        }
    }

    // Speeds up horizontal flings
    @Override
    public boolean fling(int velocityX, int velocityY) {
        double velocityScale = 1.15;
        // A sideways velocity of 2000 px/s becomes 2300; vertical velocity is unchanged.
        return super.fling((int) (velocityX * velocityScale), velocityY);
    }

    public List<T> getData() {
        return items;
    }

    public int getItemResId() {
        return itemResId;
    }

    public HorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector's result only decides whether parents may intercept; whether this view
        // intercepts is left to RecyclerView.
        boolean intercept = touchHelper.getGestureDetector().onTouchEvent(event);

        com.orhanobut.logger.Logger.w("onInterceptTouchEvent onTouchEvent:"+intercept);
        if (intercept){
            // true stops parent views from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }else{
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(event);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(List<T> data) {
        // The view stays visible if either the new list or the previous one has items. For
        // example, 3 old items and an empty new list keep it shown. It hides only when both lists
        // are empty or null.
        if (data!=null&&!data.isEmpty()){
            setVisibility(VISIBLE);
        }else{
            if (items!=null&&!items.isEmpty()){
                setVisibility(VISIBLE);
            }else{
                setVisibility(GONE);
            }
        }
        items = data;
        adapter.setNewData(data);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchHelper = new SwipeDetector(context);
        // Hidden until setData brings rows.
        setVisibility(GONE);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new ScrollSpeedLinearLayoutManager(context,HORIZONTAL,false));
    }

    public void setItemResId(@LayoutRes int resId) {
        this.itemResId = resId;
    }

    public void applyItemMargin(View v,int position) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        // Every row gets hor_item_space on both sides, then the first row's left margin is
        // replaced by list_lr_margin. The cast expects the view's params to be
        // RecyclerView.LayoutParams.
        params.leftMargin = params.rightMargin = (int) getResources().getDimension(R.dimen.hor_item_space);
        if (position==0){
            params.leftMargin = (int) getResources().getDimension(R.dimen.list_lr_margin);
        }
        v.setLayoutParams(params);
    }
}
