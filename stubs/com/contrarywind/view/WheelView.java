// Stand-in for PickerView's WheelView: a wheel of text rows drawn in code; drag or tap a row to choose.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public enum DividerType {FILL, WRAP}

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int ROWS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int current;
    private float offset, lastY, downY;
    public int textColorOut = 0xFFA8A8A8, textColorCenter = 0xFF2A2A2A, dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;
    public DividerType dividerType = DividerType.FILL;
    public boolean cyclic;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
        setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    public void setItems(List<String> items) {
        this.items = items;
        current = fit(current);
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        current = fit(index);
        invalidate();
    }

    private int fit(int i) {
        int n = items.size();
        if (n == 0) return 0;
        return cyclic ? (i % n + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    private float rowHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), (int) (rowHeight() * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = rowHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f, pos = current - offset / h;
        int n = items.size();
        for (int k = (int) Math.floor(pos) - ROWS / 2 - 1; k <= pos + ROWS / 2 + 1; k++) {
            if (n == 0 || (!cyclic && (k < 0 || k >= n))) continue;
            float y = cy + (k - pos) * h;
            paint.setColor(Math.abs(y - cy) < h / 2 ? textColorCenter : textColorOut);
            canvas.drawText(items.get((k % n + n) % n), cx, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(dividerColor);
        float half = dividerType == DividerType.FILL || n == 0 ? cx : paint.measureText(items.get(current)) / 2 + h / 2;
        canvas.drawLine(cx - half, cy - h / 2, cx + half, cy - h / 2, paint);
        canvas.drawLine(cx - half, cy + h / 2, cx + half, cy + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float h = rowHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += e.getY() - lastY;
                lastY = e.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel stops on the nearest row as soon as the finger lifts; PickerView's
                // wheel keeps spinning after a fling and settles later.
                int target = Math.round(current - offset / h);
                if (Math.abs(e.getY() - downY) < h / 4) target = current + Math.round((e.getY() - getHeight() / 2f) / h);
                offset = 0;
                int old = current;
                current = fit(target);
                invalidate();
                if (current != old && listener != null) listener.onItemSelected(current);
                return true;
        }
        return super.onTouchEvent(e);
    }
}
