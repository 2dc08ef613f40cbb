/*
 * Shows a percentage-style number that moves toward a target by one step per frame. It does this
 * by calling invalidate() from inside onDraw until the shown value reaches the target.
 * setToProgress animates the change, setToProgressDirect jumps straight to the value, and setMsg
 * replaces the number with fixed text until one of the progress setters is called. For example,
 * going from 3 to 5 draws 4 and then 5, and then stops requesting frames.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.SizeUtils;

public class TextProgress extends AppCompatTextView {
    private int nowProgress = 0;
    private int toProgress = 0;
    private Paint paint;
    private static final int STEP_TO_CHANGE = 1;
    float leftLine;
    float textBaseline;
    private boolean isShowMsg;
    private String text;

    public TextProgress(Context context) {
        this(context, null);
    }

    public TextProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(SizeUtils.sp2px(context, 14));
        paint.setAntiAlias(true);
        text = String.format(getContext().getString(R.string.text_progress), nowProgress);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Puts the baseline one descent above the bottom, so the text sits at the bottom edge of
        // the view.
        textBaseline = MeasureSpec.getSize(heightMeasureSpec) - paint.descent();
        // Uses whatever text is current at measure time. onDraw recomputes the centring anyway.
        leftLine = (width - paint.measureText(text)) * 0.5f;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowMsg) {
            // The message is drawn without changing nowProgress, so a later setToProgress carries
            // on animating from the old value.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) * 0.5f, textBaseline, paint);
        } else {
            if (nowProgress < toProgress) {
                //我们一次一次进
                nowProgress += STEP_TO_CHANGE;
                // Clamping keeps the value from overshooting the target if the step is ever larger
                // than the remaining gap.
                if (nowProgress >= toProgress) {
                    nowProgress = toProgress;
                }
                setText(canvas);
                // Requesting another frame from onDraw keeps the animation going one step per
                // frame.
                invalidate();
            } else if (nowProgress > toProgress) {
                //我们一次一次减
                nowProgress -= STEP_TO_CHANGE;
                if (nowProgress <= toProgress) {
                    nowProgress = toProgress;
                }
                setText(canvas);
                invalidate();
            } else {
                setText(canvas);
            }
        }

    }

    private void setText(Canvas canvas) {
        // The text is rebuilt from nowProgress on every draw, which overwrites any message that
        // setMsg stored.
        text = String.format(getContext().getString(R.string.text_progress), nowProgress);
        leftLine = (getWidth() - paint.measureText(text)) * 0.5f;
        canvas.drawText(text, leftLine, textBaseline, paint);
    }

    /**
     * 设置到指定的进度
     *
     * @param progress 目标进度
     */
    public void setToProgress(int progress) {
        isShowMsg = false;
        this.toProgress = progress;
        invalidate();
    }

    /**
     * 直接设置到指定的进度
     *
     * @param progress 目标进度
     */
    public void setToProgressDirect(int progress) {
        isShowMsg = false;
        this.nowProgress = progress;
        this.toProgress = progress;
        invalidate();
    }

    public void setMsg(String msg) {
        isShowMsg = true;
        this.text = msg;
        invalidate();
    }
}
