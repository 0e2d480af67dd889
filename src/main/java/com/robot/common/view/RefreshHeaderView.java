/*
 * A pull-to-refresh header for a SmartRefreshLayout built around one looping Lottie animation.
 * While the user drags, the animation grows with the pull and plays only once the pull reaches the
 * full header height. Each state change picks which part of the animation loops: the later part
 * while pulling and the first part while refreshing. onFinish cancels the animation a second later
 * and returns that delay to the layout. The content does not move with the header.
 */
package com.robot.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    private static final int FINISH_DELAY_MS = 1000;
    private LottieAnimationView animationView;

    public RefreshHeaderView(Context context) {
        this(context,null);
    }

    private void initView(){
        setGravity(Gravity.CENTER);
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.refresh);
        // repeat forever
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        // The animation is 50 dp high and sits at the bottom of the header, with 10 dp padding
        // above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50f));
        params.gravity = Gravity.BOTTOM;
        addView(animationView, params);
        int padding = DensityUtil.dp2px(10f);
        setPadding(0,padding,0,padding);
    }

    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public RefreshHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        Logger.i(">>>RefreshHeaderView onInitialized");
        // Keeps the content in place while the header is pulled into view.
        kernel.getRefreshLayout().setEnableHeaderTranslationContent(false);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        Logger.w(">>>RefreshHeaderView onReleased");
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // At a percent of 1 or more the animation plays; below that it pauses where it is.
        if (percent >= 1f) {
            if (!animationView.isAnimating()) {
                animationView.playAnimation();
            }
        }else{
            if (animationView.isAnimating()){
                animationView.pauseAnimation();
            }
        }

        // Scale follows the pull up to full size: a percent of 0.4 draws the animation at 0.4, and
        // 1.5 draws it at 1.
        animationView.setScale(percent>1f?1f:percent);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        Logger.d(">>>RefreshHeaderView onStartAnimator");
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        Logger.i(">>>RefreshHeaderView onFinish");
        // Cancelling after the delay keeps the animation running while the layout spends the
        // returned 1000 ms closing.
        postDelayed(()->animationView.cancelAnimation(), FINISH_DELAY_MS);
        return FINISH_DELAY_MS;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState previousState, @NonNull RefreshState newState) {
        Logger.e(">>>RefreshHeaderView onStateChanged newState:" + newState);
        switch (newState){
            case Refreshing:
            case RefreshReleased:
                // Refreshing states loop over the first 49% of the animation.
                animationView.setMinProgress(0f);
                animationView.setMaxProgress(0.49f);
                break;
            case PullDownToRefresh:
            case ReleaseToRefresh:
                // Pulling states loop from 49% to the end. Other states keep whatever range was
                // set last.
                animationView.setMinProgress(0.49f);
                animationView.setMaxProgress(1f);
                break;
                default:
                    break;
        }
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }
}
