/*
 * Draws thin separator lines between RecyclerView items and reserves room for them, below each
 * item for vertical lists or to its right for horizontal ones. The constructor reads the line
 * thickness and colour from resources. getItemOffsets opens the gap each line needs, and onDraw
 * then paints into those gaps, using the drawable when one is set and the solid paint otherwise.
 * An optional start inset shortens vertical lines at both ends, and the header and footer counts
 * pick items whose gap is dropped.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.R;

import org.jetbrains.annotations.NotNull;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Line thickness in pixels, used both as the gap size in getItemOffsets and as the drawn
     * rect's height for vertical lists or its width for horizontal ones.
     */
    private int dividerHeight;
    /**
     * When non-null this takes priority over the paint, and its bounds are reset to each line's
     * rect before it is drawn.
     */
    private Drawable divider;
    private Paint paint;
    /**
     * Pixels trimmed from both the left and right ends of vertical lines; zero or a negative value
     * leaves them at the padding edges. Horizontal lines ignore it.
     */
    private int startInset;
    private int headerCount;//需要跳过的头部数量
    private int footerCount;//需要跳过的底部数量

    // 0：竖向列表，分割线画在条目下方；1：横向列表，分割线画在条目右侧
    private int orientation;

    public LinearDividerDecoration(@NonNull Context context) {
        this(context, 0);
    }

    public LinearDividerDecoration(@NonNull Context context, int orientation) {
        this.orientation = orientation;
        // getDimension returns a float in pixels and the cast truncates it, so for example 1.5px
        // becomes a 1px line.
        dividerHeight = (int) context.getResources().getDimension(R.dimen.gray_line_h);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.gray_line));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation other than 1 draws vertically, and getItemOffsets likewise gives a
        // right-hand gap only for 1.
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int paddingLeft = parent.getPaddingLeft();
        // Despite its name, this is the x of the content area's right edge: the measured width
        // minus the right padding.
        int paddingRight = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        int left = paddingLeft;
        int right = paddingRight;

        // Example: with padding 0, width 1080 and inset 32, the line runs from x 32 to 1048.
        if (startInset > 0){
            left = paddingLeft + startInset;
            right = paddingRight - startInset;
        }
        // The last attached child gets no line when it is the final item.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The check uses adapter positions, so a last visible child that is not the final
            // adapter item still gets its line; getAdapter() must be non-null while drawing.
            if (i == childCount - 1 && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                break;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just under the child's bottom margin, inside the gap getItemOffsets
            // added below the item.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {//存在图片
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {

        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        // Horizontal lines span the full inner height, and startInset is not applied here.
        int top = paddingTop;
        int bottom = paddingBottom;

        final int childCount = parent.getChildCount();
        // Unlike drawVertical, every attached child gets a line on its right, including the final
        // item.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {//存在图片
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public int getStartInset() {
        return startInset;
    }

    public void setStartInset(int startInset) {
        this.startInset = startInset;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only vertical lists drop gaps; orientation 1 always gets a right-hand gap.
        if (orientation == 0) {
            int index = parent.getChildAdapterPosition(view);
            int total = state.getItemCount();

            if (headerCount != 0 || footerCount != 0) {//有头部 | 尾部
                // Example: headerCount 2 drops the gap under adapter position 1, the last header,
                // so no gap separates it from the first body item.
                if (headerCount != 0 && index == headerCount - 1) {//跳过头部
                    outRect.set(0, 0, 0, 0);
                    return;
                }

                // Example: with total 10 and footerCount 1, the gap under position 8 is dropped,
                // which is the item just before the single footer. When either count is set, the
                // final item keeps its gap.
                if (footerCount != 0 && index == total - footerCount - 1) {//跳过尾部
                    outRect.set(0, 0, 0, 0);
                    return;
                }

            } else if (index == total - 1) {//最后一条分割线不显示(没有头部和尾部)
                outRect.set(0, 0, 0, 0);
                return;
            }
        }

        // Every other item, and every item when orientation is not 0, gets dividerHeight below it,
        // or to its right when orientation is 1.
        if (orientation == 1) {
            outRect.set(0, 0, dividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }
}
