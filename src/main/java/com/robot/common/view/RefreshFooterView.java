/*
 * A load-more footer for a SmartRefreshLayout that plays a looping Lottie loading animation. It
 * stays hidden until the layout starts its animator, then shows and plays. onFinish stops and
 * hides it after 500 ms and returns that delay to the layout. setNoMoreData also drives
 * visibility, hiding the footer once the flag is set and showing it when the flag is cleared.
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

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class RefreshFooterView extends LinearLayout implements RefreshFooter {

    /**
     * Shared by onFinish and setNoMoreData so both hide the footer after the same wait.
     */
    private static final int FINISH_DELAY_MS = 500;
    private LottieAnimationView animationView;

    public RefreshFooterView(Context context) {
        this(context,null);
    }

    private void initView(){
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, DensityUtil.dp2px(10f));
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.loading);
        // repeat forever
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        // WRAP_CONTENT width and a fixed 30 dp height.
        addView(animationView,LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(30f));
        // Hidden until a load starts.
        setVisibility(GONE);
    }

    public RefreshFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public RefreshFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // The list content stays in place while the footer shows, instead of sliding up with it.
        kernel.getRefreshLayout().setEnableFooterTranslationContent(false);
    }

    @Override
    public boolean setNoMoreData(boolean success) {
        if (success){
            // true hides the footer after the finish delay; false shows it at once. Returning true
            // reports the flag as handled.
            postDelayed(()->setVisibility(GONE),FINISH_DELAY_MS);
        }else{
            setVisibility(VISIBLE);
        }
        return true;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int fixedHeader, int subHeader) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int footerHeight, int maxDragHeight) {
        // A second start while the animation is already playing changes nothing.
        if (!animationView.isAnimating()){
            setVisibility(VISIBLE);
            animationView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        postDelayed(()->{
            animationView.cancelAnimation();
            setVisibility(GONE);
        },FINISH_DELAY_MS);
        // The layout waits this long before completing the finish, matching the delayed hide.
        return FINISH_DELAY_MS;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState previousState, @NonNull RefreshState newState) {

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
