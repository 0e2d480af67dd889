package com.robot.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.e.a.j;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smartrefresh.layout.b.g_2;
import com.scwang.smartrefresh.layout.b.i;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.c_2;

/**
 * description: 自定义 刷新头部 动画
 */
public class RefreshHeaderView1  extends LinearLayout implements g_2 {

    /**
     * Returned from the finish callback and also used as the post delay, so the header hides after
     * the same 1000 ms that it reports.
     */
    private static final int FINISH_DELAY_MS=1000;
    private LottieAnimationView animationView;

    private c_2 spinnerStyle=c_2.d;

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

        // Fixed 50 dp height with wrapped width; bottom gravity keeps the animation at the lower
        // edge of the header while it is pulled.
        LinearLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(50.0F));
        layoutParams.gravity= Gravity.BOTTOM;

        addView(animationView,layoutParams);

        //初始化时底部动画隐藏
        setVisibility(GONE);
    }

    @NonNull
    @Override
    public c_2 getSpinnerStyle() {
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
    public void a(@NonNull com.scwang.smartrefresh.layout.b.j refreshLayout, @NonNull b_2 oldState, @NonNull b_2 newState) {

    }

    @Override
    public void a(@NonNull i kernel, int height, int extendHeight) {
        j.c(">>>RefreshHeaderView onInitialized");
        kernel.a().e(false);
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        j.a(">>>RefreshHeaderView onMoving percent:" + percent+" offset:"+offset+" height:"+height+" maxDragHeight:"+maxDragHeight);

        // The header is shown and i() is called only while f() returns false, so repeated move
        // events don't repeat this.
        if(!animationView.f()){
            setVisibility(VISIBLE);
            animationView.i();
        }

        // Percent above 1 is clamped, so the scale stays within 0..1; a pull to 1.4 of the height
        // still scales to 1.0.
        float progressValue = percent > 1.0f ? 1.0f : percent;
        animationView.setScale(progressValue);
    }

    @Override
    public void a(@NonNull com.scwang.smartrefresh.layout.b.j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void a(float percent, int offset, int height) {

    }

    @Override
    public int a(@NonNull com.scwang.smartrefresh.layout.b.j refreshLayout, boolean success) {
        j.c(">>>RefreshHeaderView onFinish");
        // Stopping the animation and hiding wait FINISH_DELAY_MS, which matches the value returned
        // below.
        postDelayed(() -> {
            animationView.a();
            setVisibility(GONE);
        }, FINISH_DELAY_MS);
        return FINISH_DELAY_MS;
    }

    @Override
    public void b(@NonNull com.scwang.smartrefresh.layout.b.j refreshLayout, int height, int extendHeight) {
        j.e(">>>RefreshHeaderView onReleased");
    }

    @Override
    public boolean a() {
        return false;
    }


    public void setSpinnerStyle(c_2 spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
    }
}
