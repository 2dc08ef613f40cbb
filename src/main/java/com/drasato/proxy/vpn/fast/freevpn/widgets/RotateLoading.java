/*
 * Draws a 270 degree arc whose start angle a looping animator turns once per second. Whether the
 * animator exists is the running flag: onDraw draws only while it exists, isStart reports it, and
 * stop clears it and redraws so the arc vanishes.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner: a 270 degree arc that turns while started.
 */
public class RotateLoading extends View {
    private Paint paint;
    private RectF oval = new RectF();
    private float rotation = 0;
    private ValueAnimator animator;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp, since density converts dp to px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while stopped, which is why stop ends with invalidate.
        if (animator == null) {
            return;
        }
        float half = paint.getStrokeWidth() / 2;
        // Uses the full width and height, so a non-square view draws an elliptical arc. The
        // half-stroke inset keeps the stroke inside the bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, rotation, 270, false, paint);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        // Calling stop first means only one animator ever writes rotation.
        stop();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    public boolean isStart() {
        return animator != null;
    }
}
