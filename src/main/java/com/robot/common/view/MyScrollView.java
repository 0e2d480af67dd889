/*
 * A ScrollView that reports each scroll change to one optional listener, passing the new vertical
 * position.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener !=null){
            // t is the vertical offset after the change, not the step since the last change;
            // scrolling from 120 to 150 passes 150.
            scrollListener.onScrolled(t);
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener{
        /**
         * 滑动的距离
         * @param y
         */
        void onScrolled(int y);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
