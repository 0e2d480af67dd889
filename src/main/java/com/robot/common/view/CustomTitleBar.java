/*
 * Builds a fixed-height title bar in code as FrameLayout children pinned to the bottom edge: a
 * back text, an optional close icon, a centred title, a right text, a right icon and a bottom
 * divider. onMeasure forces the height to the 48dp bar plus the top padding. setImmersive
 * therefore only adds status-bar padding, and the children stay in the lower 48dp. A back click
 * first reports the type and child type stored by setBackBehavior through BehaviorTracker, then
 * calls the left-click listener. The other setters only change the visibility, colours and images
 * of the children.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.robot.common.api.BehaviorTracker;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;

/**
 * The pages' title bar: back and close buttons on the left, the title in the middle, a text and
 * an icon on the right, and a line at the bottom. A back click reports the behaviour set for it.
 */
public class CustomTitleBar extends FrameLayout {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    private static final int DARK = 0xFF333333;
    private final TextView backView;
    private final ImageView closeView;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final View lineView;
    /**
     * Field initialisers run before the constructor body, so barHeight is ready when text() and
     * the layout params use it.
     */
    private final int barHeight = DensityUtil.dp2px(48);
    private OnLeftClickListener leftClickListener;
    private String behaviorType;
    private String behaviorChildType;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        backView = text("返回", Gravity.START | Gravity.CENTER_VERTICAL);
        backView.setOnClickListener(v -> {
            // Tracks when at least one of the two values has been set; with neither set, only the
            // listener runs.
            if (behaviorType != null || behaviorChildType != null) {
                BehaviorTracker.getInstance().track(behaviorType, behaviorChildType);
            }
            if (leftClickListener != null) leftClickListener.onLeftClick();
        });
        closeView = new ImageView(context);
        // A square one bar height wide, offset one bar height from the left edge.
        LayoutParams closeParams = new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM);
        closeParams.leftMargin = barHeight;
        addView(closeView, closeParams);
        // Stays hidden until showCloseBtn(true) is called.
        closeView.setVisibility(GONE);
        titleView = text(null, Gravity.CENTER | Gravity.BOTTOM);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.getLayoutParams().height = barHeight;
        titleView.setGravity(Gravity.CENTER);
        rightText = text(null, Gravity.END | Gravity.CENTER_VERTICAL);
        rightIcon = new ImageView(context);
        addView(rightIcon, new LayoutParams(barHeight, barHeight, Gravity.END | Gravity.BOTTOM));
        lineView = new View(context);
        lineView.setBackgroundColor(0xFFE0E1E1);
        // Math.max keeps the divider at least one pixel tall when 0.5dp converts to 0.
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, DensityUtil.dp2px(0.5f)), Gravity.BOTTOM));
    }

    /**
     * Creates and adds a dark 14sp text child one bar height tall. Only the horizontal part of the
     * gravity is kept and the vertical part becomes BOTTOM, e.g. START|CENTER_VERTICAL becomes
     * START|BOTTOM. This keeps it level with the other children under any top padding.
     */
    private TextView text(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(DARK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight,
                (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM);
        addView(view, params);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exact, whatever spec the parent passes: with barHeight at 144px and
        // a 72px status-bar padding, the bar measures 216px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(barHeight + getPaddingTop(), MeasureSpec.EXACTLY));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleBackground(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setLineColor(@ColorInt int color) {
        lineView.setBackgroundColor(color);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnLeftCloseClickListener(OnLeftClickListener listener) {
        closeView.setOnClickListener(v -> listener.onLeftClick());
    }

    public void setLeftVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackBtn() {
        setLeftVisible(true);
    }

    public void setLeftCloseBtnImg(@DrawableRes int resId) {
        closeView.setImageResource(resId);
    }

    public void showCloseBtn(boolean show) {
        closeView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isCloseBtnShown() {
        return closeView.getVisibility() == VISIBLE;
    }

    /**
     * The text and the icon share the END|BOTTOM corner; this call toggles both together.
     */
    public void setRightVisible(boolean visible) {
        setRightTextVisible(visible);
        setRightIconVisible(visible);
    }

    public void setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Immersive: the bar reaches under the status bar, its content below it.
     */
    public void setImmersive(boolean immersive) {
        // The padding pushes the bottom-gravity children below the status bar, and onMeasure adds
        // it to the height; requestLayout makes the new height take effect.
        setPadding(0, immersive ? ScreenUtil.getStatusBarHeight() : 0, 0, 0);
        requestLayout();
    }

    /**
     * Dark text and buttons for a light background, or white ones over a picture.
     */
    public void setDarkMode(boolean dark) {
        // Only the three text views are recoloured; the close and right images are left as they
        // are.
        int color = dark ? DARK : Color.WHITE;
        backView.setTextColor(color);
        titleView.setTextColor(color);
        rightText.setTextColor(color);
    }

    /**
     * The event that a back click reports.
     */
    public void setBackBehavior(String type, String childType) {
        behaviorType = type;
        behaviorChildType = childType;
    }
}
