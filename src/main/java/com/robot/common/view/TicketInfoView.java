/*
 * Draws a ticket price table for a ScenicDetailInfo.TicketInfo on a canvas. onMeasure derives
 * every grid position from the measured size: five equal columns, row breaks at 35% and 68% of the
 * height, and the center x of each column. onDraw strokes the border and grid, draws fixed header
 * and sub-header labels, and once setTicketInfo has supplied a ticket it draws five values cut to
 * five characters. The first column's header spans the top two rows, and columns three to five
 * share one top cell, so some lines start partway down.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.utils.DensityUtil;

public class TicketInfoView extends View {
    private int lineColor = Color.parseColor("#ffE0E1E1");
    private int textColorDark = Color.parseColor("#FF242629");
    private int textColorGray = Color.parseColor("#FF7C7D7E");
    private int priceColor = Color.parseColor("#FFFF4B3B");

    /**
     * Set in onMeasure and read by onDraw; zero until the first measure.
     */
    private int viewWidth;
    private int viewHeight;

    private Paint linePaint;

    /**
     * 0.8 dp in pixels; the outer border uses the full width and inner lines use half.
     */
    private float strokeWidth = DensityUtil.dp2px(0.8f);

    /**
     * Column boundaries at 20%, 40%, 60% and 80% of the width; a width of 500 gives 100, 200, 300
     * and 400.
     */
    private float columnX1;
    private float columnX2;
    private float columnX3;
    private float columnX4;

    /**
     * Row boundaries at 35% and 68% of the height; a height of 200 gives 70 and 136.
     */
    private float rowY1;
    private float rowY2;

    /**
     * Horizontal centers of the five columns, passed as x to center-aligned drawText; a width of
     * 500 gives 50, 150, 250, 350 and 450.
     */
    private float textCenterX1;
    private float textCenterX2;
    private float textCenterX3;
    private float textCenterX4;
    private float textCenterX5;

    private Paint textPaint;
    /**
     * Null until setTicketInfo; while null only the grid and labels are drawn.
     */
    private ScenicDetailInfo.TicketInfo ticket;
    private int textSizeLarge;
    private int textSizeMedium;
    private int textSizeSmall;

    private static final String LABEL_MARKET_PRICE = "市场价";
    private static final String LABEL_SINGLE_TRIP = "单人出行";
    private static final String LABEL_GROUP_TRIP = "多人出行";
    private static final String LABEL_COMPANION = "同行者";
    private static final String LABEL_GROUP_TOTAL = "同行总人数";
    private static final String LABEL_HOLDER = "持卡者";

    public TicketInfoView(Context context) {
        this(context, null);
    }

    public TicketInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TicketInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Center alignment makes the x given to drawText the middle of the text, so the column
        // centers can be used as they are.
        textPaint.setTextAlign(Paint.Align.CENTER);

        textSizeLarge = DensityUtil.sp2px(14.0f);
        textSizeMedium = DensityUtil.sp2px(12.0f);
        textSizeSmall = DensityUtil.sp2px(11.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border uses the full stroke width; the stroke is centered on the edge, so half of it
        // falls outside the view.
        linePaint.setStrokeWidth(strokeWidth);
        canvas.drawRect(0, 0, viewWidth, viewHeight, linePaint);

        // draw column lines
        linePaint.setStrokeWidth(strokeWidth / 2.0f);
        // Inner lines use strokeWidth / 2.
        canvas.drawLine(columnX1, 0, columnX1, viewHeight, linePaint);
        canvas.drawLine(columnX2, 0, columnX2, viewHeight, linePaint);
        // These two lines start at rowY1, leaving one merged top cell over columns three to five.
        canvas.drawLine(columnX3, rowY1, columnX3, viewHeight, linePaint);
        canvas.drawLine(columnX4, rowY1, columnX4, viewHeight, linePaint);

        // draw row lines
        canvas.drawLine(columnX1, rowY1, viewWidth, rowY1, linePaint);
        canvas.drawLine(0, rowY2, viewWidth, rowY2, linePaint);

        // draw string
        textPaint.setColor(textColorDark);
        textPaint.setTextSize(textSizeLarge);
        textPaint.setTypeface(getTypeface());

        // Market price is centered over the merged cell from 0 to rowY2; each y adds getTextDis to
        // turn a cell's vertical center into a text baseline.
        canvas.drawText(LABEL_MARKET_PRICE, textCenterX1, rowY2 / 2.0f + getTextDis(), textPaint);
        canvas.drawText(LABEL_SINGLE_TRIP, textCenterX2, rowY1 / 2.0f + getTextDis(), textPaint);
        // Centered between columnX2 and the right edge, the span of the merged top cell.
        canvas.drawText(LABEL_GROUP_TRIP, columnX2 + (viewWidth - columnX2) / 2.0f, rowY1 / 2.0f + getTextDis(), textPaint);

        // draw bottom label
        textPaint.setColor(textColorGray);
        textPaint.setTextSize(textSizeMedium);
        // A null typeface gives the sub-header labels the default weight instead of the bold one.
        textPaint.setTypeface(null);
        canvas.drawText(LABEL_HOLDER, textCenterX2, rowY1 + (rowY2 - rowY1) / 2.0f + getTextDis(), textPaint);
        canvas.drawText(LABEL_HOLDER, textCenterX3, rowY1 + (rowY2 - rowY1) / 2.0f + getTextDis(), textPaint);
        canvas.drawText(LABEL_COMPANION, textCenterX4, rowY1 + (rowY2 - rowY1) / 2.0f + getTextDis(), textPaint);
        canvas.drawText(LABEL_GROUP_TOTAL, textCenterX5, rowY1 + (rowY2 - rowY1) / 2.0f + getTextDis(), textPaint);

        // draw bottom content
        if (ticket != null) {
            textPaint.setTextSize(textSizeSmall);
            textPaint.setColor(textColorDark);
            textPaint.setTypeface(getTypeface());
            // Values sit in the bottom row, centered between rowY2 and the view height.
            canvas.drawText(ellipsize(ticket.price), textCenterX1, rowY2 + (viewHeight - rowY2) / 2.0f + getTextDis(), textPaint);
            canvas.drawText(ellipsize(ticket.discounts_num), textCenterX5, rowY2 + (viewHeight - rowY2) / 2.0f + getTextDis(), textPaint);

            // The three discount and single prices use the price color; price and discounts_num
            // above stay dark.
            textPaint.setColor(priceColor);
            canvas.drawText(ellipsize(ticket.single), textCenterX2, rowY2 + (viewHeight - rowY2) / 2.0f + getTextDis(), textPaint);
            canvas.drawText(ellipsize(ticket.discounts_member), textCenterX3, rowY2 + (viewHeight - rowY2) / 2.0f + getTextDis(), textPaint);
            canvas.drawText(ellipsize(ticket.discounts), textCenterX4, rowY2 + (viewHeight - rowY2) / 2.0f + getTextDis(), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        columnX1 = viewWidth * 0.2f;
        columnX2 = viewWidth * 0.4f;
        columnX3 = viewWidth * 0.6f;
        columnX4 = viewWidth * 0.8f;

        rowY1 = viewHeight * 0.35f;
        rowY2 = viewHeight * 0.68f;

        textCenterX1 = columnX1 / 2.0f;
        textCenterX2 = columnX1 + (columnX2 - columnX1) / 2.0f;
        textCenterX3 = columnX2 + (columnX3 - columnX2) / 2.0f;
        textCenterX4 = columnX3 + (columnX4 - columnX3) / 2.0f;
        textCenterX5 = columnX4 + (viewWidth - columnX4) / 2.0f;
    }

    /**
     * Null and empty strings are returned unchanged; longer than five characters keeps the first
     * five plus "...", so "1234567" becomes "12345...".
     */
    private String ellipsize(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 5) {
                return str.substring(0, 5) + "...";
            }
        }

        return str;
    }

    /**
     * Baseline offset below a vertical center: half the font box height minus the descent. With
     * top -20 and bottom 5 it gives 12.5 - 5 = 7.5. It reads the current paint, so it must follow
     * setTextSize.
     */
    private float getTextDis() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom;
    }

    public void setTicketInfo(ScenicDetailInfo.TicketInfo ticket) {
        this.ticket = ticket;
        // Redraws with the new values without a new layout pass.
        this.invalidate();
    }

    private Typeface getTypeface() {
        // The medium sans-serif family is requested with NORMAL style; the check below switches to
        // DEFAULT_BOLD whenever the result is null or reports NORMAL.
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        if (typeface == null || typeface.getStyle() == Typeface.NORMAL) {
            return Typeface.DEFAULT_BOLD;
        }

        return typeface;
    }
}
