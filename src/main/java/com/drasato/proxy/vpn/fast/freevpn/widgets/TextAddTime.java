/*
 * Draws a countdown on a bitmap background and keeps it running across redraws and restarts.
 * startBlock() records the start time in uptime milliseconds, saves it to preferences and triggers
 * a draw. init() instead reloads the saved time. Each onDraw in the blocked state works out the
 * remaining time and schedules another draw one second later. When the time runs out, the view
 * clears the flag and the saved key and draws the normal background with the default label.
 * tempNowTime is static, so every instance shares the last sampled time.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.VPNApp;
import com.drasato.proxy.vpn.fast.freevpn.utils.SPUtil;
import com.drasato.proxy.vpn.fast.freevpn.utils.SizeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.TimeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.UtilGlob;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextAddTime extends AppCompatTextView {
    /**
     * Remaining milliseconds from the last draw. The nowTime < tempNowTime branch in onDraw uses
     * it to carry the countdown over.
     */
    private long leftTime = 0;
    public static long tempNowTime = -1000;
    //记录最后开始的时间
    private long lastTime;
    public boolean isBlocked = false;
    private Matrix matrix;
    private Paint paint;
    private Bitmap background;
    private Bitmap blockBackground;
    float leftLine;
    float textBaseline;
    /**
     * Length of the countdown in uptime milliseconds, 30000 ms.
     */
    private final long needTime = 30000;
    private SimpleDateFormat add_time_min = new SimpleDateFormat("", Locale.getDefault());
    private SimpleDateFormat add_time = new SimpleDateFormat("", Locale.getDefault());
    String leftTimeString;

    public TextAddTime(Context context) {
        this(context, null);
    }

    public TextAddTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAddTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(SizeUtils.sp2px(context, 12));
        paint.setAntiAlias(true);
        matrix = new Matrix();
        background = BitmapFactory.decodeResource(getResources(), R.mipmap.add_time);
        blockBackground = BitmapFactory.decodeResource(getResources(), R.mipmap.add_time_block);
        leftTimeString = getContext().getString(R.string.add_ten);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Scales the bitmap to the view size. The same matrix is used for both backgrounds, so it
        // assumes blockBackground has the same pixel size as background.
        matrix.setScale(width / (float) background.getWidth(), height / (float) background.getHeight());
        // ascent() is negative, so this centres the text vertically. For example, height 40 and
        // ascent -11 give a baseline of 25.5.
        textBaseline = (height - paint.ascent()) * 0.5f;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long nowTime = SystemClock.uptimeMillis();
        // When not blocked, only the super class draws, and no bitmap or label is painted here.
        if (isBlocked) {
            //正常状态nowTime>tempNowTime,当跨天或者AP重启了nowTime<tempNowTime就出现问题了
            if (nowTime < tempNowTime) {
                //用剩余的时间加上当前时间减去需要的时长
                lastTime = leftTime + nowTime - needTime;
            }
            //保证时间偏移量不大于时间差，差不多了为0.（保护措施）
            if (nowTime - lastTime < 0) {
                lastTime = nowTime;
            }
            //记录这一次的时间，用于比对
            tempNowTime = nowTime;
            //剩余时间为：需要的时长减去从启动开始的时间+偏移的补偿时间
            leftTime = needTime - nowTime + lastTime;
            if (leftTime <= 0) {
                isBlocked = false;
                leftTimeString = getContext().getString(R.string.add_ten);

                //移除标志
                SPUtil.getPreferences().remove(UtilGlob.SP_ADD_TIME);

                // No further redraw is scheduled here, so the countdown stops until startBlock()
                // or init() runs again.
                setText(canvas, background);
            } else {
                //drawText
                if (leftTime > 1000 * 60) {
                    leftTimeString = TimeUtils.milliseconds2String(leftTime, add_time_min);
                    setText(canvas, blockBackground);
                    //要等一秒
                    postInvalidateDelayed(1000);
                } else {
                    leftTimeString = TimeUtils.milliseconds2String(leftTime, add_time);
                    setText(canvas, blockBackground);
                    //要等一秒
                    postInvalidateDelayed(1000);
                }
            }
        }

    }

    private void setText(Canvas canvas, Bitmap background) {
        // Centres the current label horizontally. The background parameter hides the field of the
        // same name, so callers choose which bitmap to draw.
        leftLine = (getWidth() - paint.measureText(leftTimeString)) * 0.5f;
        canvas.drawBitmap(background, matrix, null);
        canvas.drawText(leftTimeString, leftLine, textBaseline, paint);
    }

    /**
     * 开始倒计时
     */
    public void startBlock() {
        isBlocked = true;
        lastTime = SystemClock.uptimeMillis();
        // Saving the start time lets init() resume the countdown after the view is recreated.
        SPUtil.getPreferences().put(VPNApp.getContext(), UtilGlob.SP_ADD_TIME, lastTime);
        invalidate();
    }

    /**
     * 初始化
     */
    public void init() {
        isBlocked = true;
        // If nothing is saved, the default -1000 is used as the start time, so the first draw
        // usually finds the time already passed and ends the block.
        lastTime = (long) SPUtil.getPreferences().get(VPNApp.getContext(), UtilGlob.SP_ADD_TIME, -1000L);
        invalidate();
    }

    /**
     * @return 剩余秒数
     */
    public int getTime() {
        if (isBlocked) {
            // Uses the same formula as onDraw. Integer division truncates, so 17500 ms gives 17.
            return (int) ((needTime - SystemClock.uptimeMillis() + lastTime) / 1000);
        } else {
            return 0;
        }
    }
}
