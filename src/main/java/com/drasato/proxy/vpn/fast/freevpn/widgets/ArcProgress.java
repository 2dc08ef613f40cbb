/*
 * Draws a circular ring whose green arc and centred caption are set by the caller. start runs a
 * looping ValueAnimator that writes angle on each frame. stop_success and stop_error go through
 * setAngle, which cancels that animator before fixing the angle, so a late frame cannot overwrite
 * the final value. Only stop_success reaches the onProgressStateListener. onDraw reads just angle
 * and tipsText, so every setter of them ends with invalidate.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.SizeUtils;

/**
 * Connection ring: the arc covers getAngle() degrees, the tips text (remaining time) sits in the
 * middle. start() sweeps the arc while connecting, stop_success() fills it, stop_error() empties it.
 */
public class ArcProgress extends View {
    /**
     * Set by the caller while it animates the time itself, so status updates are held back.
     */
    public boolean isTimeChange = false;
    /**
     * Sweep of the green arc in degrees, drawn clockwise from twelve o'clock. It is written by the
     * sweep animator or by setAngle.
     */
    private float angle = 0;
    private String tipsText = "";
    private Paint ringPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF oval = new RectF();
    /**
     * The one running sweep animator, or null. start replaces it and setAngle cancels and clears
     * it.
     */
    private ValueAnimator sweep;
    private onProgressStateListener listener;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings share this stroke width. At a scaled density of 2.75, 6 sp gives 6*2.75+0.5 =
        // 17 px.
        float stroke = SizeUtils.sp2px(context, 6);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.white_beta));
        // Copies the ring's paint so width and style match, then gives the arc round ends and its
        // own colour.
        arcPaint = new Paint(ringPaint);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.green));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(SizeUtils.sp2px(context, 24));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the largest centred square, inset by half the stroke because a stroke is
        // drawn centred on its path. For example, a 300x200 view with a 16 px stroke gives size
        // 200, left 50, top 0 and oval (58, 8, 242, 192).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starting at -90 puts the arc's start at the top, and a positive angle runs clockwise.
        canvas.drawArc(oval, -90, angle, false, arcPaint);
        // ascent is negative, so subtracting half of ascent+descent moves the baseline down until
        // the text's middle sits on the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(tipsText, getWidth() / 2f, baseline, textPaint);
    }

    /**
     * @return 当前弧度（0 为空，360 为满）
     */
    public float getAngle() {
        return angle;
    }

    public void setTipsText(String text) {
        tipsText = text;
        invalidate();
    }

    /**
     * 连接中：弧线反复扫过
     */
    public void start() {
        // Cancels any earlier sweep so that two animators never take turns writing angle.
        if (sweep != null) {
            sweep.cancel();
        }
        // Starting at 1 rather than 0 keeps the arc from ever being empty while connecting. One
        // loop takes 1500 ms and repeats until setAngle cancels it.
        sweep = ValueAnimator.ofFloat(1, 360);
        sweep.setDuration(1500);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweep.start();
    }

    /**
     * 连接成功：填满并通知监听者
     */
    public void stop_success() {
        setAngle(360);
        // Only success notifies; stop_error changes the angle silently.
        if (listener != null) {
            listener.onProgressFinished();
        }
    }

    /**
     * 连接失败或断开：清空
     */
    public void stop_error() {
        setAngle(0);
    }

    private void setAngle(float angle) {
        // The animator must stop first, otherwise its next frame would replace the angle set
        // below.
        if (sweep != null) {
            sweep.cancel();
            sweep = null;
        }
        this.angle = angle;
        invalidate();
    }

    public void setProgressStateListener(onProgressStateListener listener) {
        this.listener = listener;
    }

    public interface onProgressStateListener {
        void onProgressFinished();
    }
}
