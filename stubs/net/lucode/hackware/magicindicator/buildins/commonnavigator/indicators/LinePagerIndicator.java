// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title that follows the pages.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<View> titles = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private int mode, position;
    private float offset, roundRadius, lineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** 0: the line spans the title's width; 1: only its text area. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        invalidate();
    }

    private float edge(int i, boolean right) {
        View t = titles.get(Math.min(i, titles.size() - 1));
        // Mode 1 insets by the title's padding, not by the measured text as the library's
        // MODE_WRAP_CONTENT does; mode 2, the library's fixed line width, is drawn as mode 0.
        int inset = mode == 1 ? (right ? t.getPaddingRight() : t.getPaddingLeft()) : 0;
        return right ? t.getRight() - inset : t.getLeft() + inset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0 || position >= titles.size()) return;
        float l = edge(position, false), r = edge(position, true);
        rect.set(l + (edge(position + 1, false) - l) * offset, getHeight() - lineHeight,
                r + (edge(position + 1, true) - r) * offset, getHeight());
        int n = colors.size();
        paint.setColor(n == 0 ? 0xFF000000 : (Integer) new ArgbEvaluator().evaluate(offset, colors.get(position % n), colors.get((position + 1) % n)));
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
