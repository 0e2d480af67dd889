// Stand-in for zhy FlowLayout's TagFlowLayout: a FlowLayout of adapter tags with click and single selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) addView(adapter.getView(this, i, adapter.getItem(i)));
        for (Object p : adapter.preChecked) {
            int i = (Integer) p;
            if (i >= 0 && i < getChildCount()) {
                selected.add(i);
                adapter.onSelected(i, getChildAt(i));
            }
        }
        bindClicks();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
        bindClicks();
    }

    // Tags take clicks only while a listener is set, so clicks elsewhere reach the parent.
    private void bindClicks() {
        if (listener == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            int position = i;
            getChildAt(i).setOnClickListener(v -> click(position, v));
        }
    }

    private void click(int position, View view) {
        // Only one tag is ever selected here, and clicking it again keeps it selected; the library
        // by default allows many selected tags and toggles a selected tag off.
        if (!selected.contains(position)) {
            for (int s : selected) adapter.unSelected(s, getChildAt(s));
            selected.clear();
            selected.add(position);
            adapter.onSelected(position, view);
        }
        listener.onTagClick(view, position, this);
    }
}
