// Stand-in for MagicIndicator's CommonNavigator: a row of adapter titles over the adapter's indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;
    private int current;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        if (adapter == null) return;
        FrameLayout frame = new FrameLayout(getContext());
        int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView = null;
        if (adjustMode) {
            addView(frame, match, match);
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(frame, wrap, match);
            addView(scrollView, match, match);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) frame.addView((View) indicator, match, match);
        LinearLayout row = new LinearLayout(getContext());
        frame.addView(row, adjustMode ? match : wrap, match);
        for (int i = 0; i < adapter.getCount(); i++) {
            View t = (View) adapter.getTitleView(getContext(), i);
            row.addView(t, adjustMode ? new LinearLayout.LayoutParams(0, match, 1) : new LinearLayout.LayoutParams(wrap, match));
            titles.add(t);
        }
        // The library passes the indicator computed PositionData for each title, not the title
        // views themselves.
        if (indicator != null) indicator.onPositionDataProvide(titles);
        onPageSelected(current);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = titles.size();
        if (position >= 0 && position < n) ((IPagerTitleView) titles.get(position)).onLeave(position, n, positionOffset);
        if (position + 1 < n) ((IPagerTitleView) titles.get(position + 1)).onEnter(position + 1, n, positionOffset);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        current = position;
        int n = titles.size();
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titles.get(i);
            if (i == position) t.onSelected(i, n);
            else t.onDeselected(i, n);
        }
        if (indicator != null) indicator.onPageSelected(position);
        // Scrolls only on selection; by default the library also moves the strip with the finger
        // during onPageScrolled.
        if (scrollView != null && position >= 0 && position < n) {
            View t = titles.get(position);
            scrollView.smoothScrollTo(t.getLeft() + t.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
    }
}
