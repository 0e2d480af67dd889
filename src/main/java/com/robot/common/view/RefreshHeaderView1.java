/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie loading animation at
 * the bottom of a centered LinearLayout. The view starts hidden. The first onMoving call that
 * finds the animation stopped makes it visible and starts playback, and every move scales it by
 * the pull percent, capped at 1. onFinish cancels the animation and hides the view after a
 * one-second delay, and returns that same delay to the refresh layout. onInitialized turns off
 * content translation on the hosting layout.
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

/**
 * description: 自定义 刷新头部 动画
 */
public class RefreshHeaderView1  extends LinearLayout implements RefreshHeader {

    /**
     * Delay before the header hides after a refresh ends; onFinish both posts the hide with it and
     * returns it to the refresh layout, so the two stay equal.
     */
    private static final int FINISH_DELAY_MS=1000;
    private LottieAnimationView animationView;

    /**
     * Reported to the refresh layout through getSpinnerStyle; FixedFront unless setSpinnerStyle
     * replaces it.
     */
    private SpinnerStyle spinnerStyle=SpinnerStyle.FixedFront;

    public RefreshHeaderView1(Context context) {
        this(context,null);
    }

    public RefreshHeaderView1(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshHeaderView1(Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private  void  initView(){
        this.setGravity(Gravity.CENTER);

        animationView =new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.loading);
        animationView.setRepeatCount(ValueAnimator.INFINITE);

        // The animation gets a fixed 50 dp height and its own width, and sits at the bottom of the
        // centered layout.
        LinearLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50.0F));
        layoutParams.gravity= Gravity.BOTTOM;

        addView(animationView,layoutParams);

        //初始化时底部动画隐藏
        setVisibility(GONE);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        Logger.i(">>>RefreshHeaderView onInitialized");
        // With header translation of the content off, the content stays in place while pulling and
        // only the header moves.
        kernel.getRefreshLayout().setEnableHeaderTranslationContent(false);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Logger.d(">>>RefreshHeaderView onMoving percent:" + percent+" offset:"+offset+" height:"+height+" maxDragHeight:"+maxDragHeight);

        // The header is shown and the animation started only while it is not already playing, so
        // repeated move events don't repeat this.
        if(!animationView.isAnimating()){
            setVisibility(VISIBLE);
            animationView.playAnimation();
        }

        // percent exceeds 1 when pulled past the header height; capping it makes a pull of 1.4
        // give scale 1.0, while 0.5 gives half size.
        float progressValue = percent > 1.0f ? 1.0f : percent;
        animationView.setScale(progressValue);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        Logger.i(">>>RefreshHeaderView onFinish");
        // The runnable runs on the view's own message queue; once cancelAnimation stops playback,
        // the next onMoving finds it not animating and shows and starts it again.
        postDelayed(() -> {
            animationView.cancelAnimation();
            setVisibility(GONE);
        }, FINISH_DELAY_MS);
        // The returned value tells the refresh layout how many milliseconds to wait before closing
        // the header, matching the posted hide.
        return FINISH_DELAY_MS;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        Logger.w(">>>RefreshHeaderView onReleased");
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    /**
     * Only stores the style; the refresh layout sees it when it next calls getSpinnerStyle.
     */
    public void setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
    }
}
