/*
 * Animates three dots from a single phase value. A linear animator runs phase from 0 to 1 every
 * 900 ms, and onDraw derives each dot's radius from it. startMoving always cancels the previous
 * animator through stopMoving before building a new one.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drasato.proxy.vpn.fast.freevpn.R;

/**
 * Small loader: three dots that swell one after another while moving.
 */
public class Kawaii_LoadingView extends View {
    private Paint paint;
    private float phase = 0;
    private ValueAnimator animator;

    public Kawaii_LoadingView(Context context) {
        this(context, null);
    }

    public Kawaii_LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width splits into three equal cells. Each radius is capped at half the smaller of
        // cell width and view height, so a dot stays inside its cell.
        float cell = getWidth() / 3f;
        float maxRadius = Math.min(cell, getHeight()) / 2;
        for (int i = 0; i < 3; i++) {
            // 每个点相差三分之一周期
            float t = (phase + i / 3f) % 1f;
            // The radius factor falls linearly from 1 at t=0 to 0.4 at t=0.5, then climbs back.
            // For example, at phase 0 t is 0, 0.333 and 0.667, giving scales 1.0, 0.6 and 0.6.
            float scale = 0.4f + 0.6f * Math.abs(1 - 2 * t);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, maxRadius * scale, paint);
        }
    }

    public void startMoving() {
        stopMoving();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(900);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopMoving() {
        if (animator != null) {
            // Cancelling leaves phase as it was and does not invalidate, so the last frame stays
            // on screen.
            animator.cancel();
            animator = null;
        }
    }
}
