/*
 * Runs a highlight round eight cells with a self-posting Runnable on the main thread. startGame
 * clears any pending tick, resets speed and state and posts the first tick, and each tick moves
 * the highlight one cell and reposts itself. tryToStop only sets a step count, which the ticks
 * count down while adding 10 ms per step. At zero the chain ends, the state becomes GAME_UNGET and
 * the listener gets the stars of the final cell. Every state change goes through setIsGameRunning,
 * which redraws and reports it.
 */
package com.drasato.proxy.vpn.fast.freevpn.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.drasato.proxy.vpn.fast.freevpn.R;
import com.drasato.proxy.vpn.fast.freevpn.utils.SizeUtils;
import com.drasato.proxy.vpn.fast.freevpn.utils.TimeUtils;

/**
 * Lucky draw panel: eight cells round a centre on a 3x3 grid, numbered clockwise from the top
 * left. The centre shows the remaining time. A highlight runs round the cells while the game runs
 * and tryToStop(index) brings it to rest on that cell.
 */
public class LuckyMonkeyPanelView extends View {
    /**
     * 就绪（初始状态）
     */
    public static final int GAME_STOPPING = 0;
    public static final int GAME_RUNNING = 1;
    /**
     * 已停下，奖励待领取
     */
    public static final int GAME_UNGET = 2;
    /**
     * Stars of each cell, by index.
     */
    private static final int[] STARS = {1, 2, 3, 0, 4, 5, 2, 3};
    /**
     * Grid column and row of each cell, by index.
     */
    private static final int[][] CELLS = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
    /**
     * Base wait between ticks in ms. Each counted step before a stop adds SLOW_DOWN_STEP to the
     * current wait.
     */
    private static final long RUN_DELAY = 50;
    private static final long SLOW_DOWN_STEP = 10;

    private int state = GAME_STOPPING;
    /**
     * Index into CELLS and STARS of the highlighted cell, kept in 0..7 by the modulo in tick.
     */
    private int current = 0;
    /**
     * Cells still to move before stopping; -1 while no stop was asked for.
     */
    private int stepsLeft = -1;
    private long delay = RUN_DELAY;
    private String lifeTime = TimeUtils.getLeftTime(0);
    private Paint cellPaint;
    private Paint textPaint;
    private Paint timePaint;
    private RectF rect = new RectF();
    /**
     * A main-looper handler, so tick and the listener calls it makes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LuckyListener listener;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The cell moves before the count is checked, so the last counted step lands the
            // highlight on the target.
            current = (current + 1) % CELLS.length;
            invalidate();
            // While stepsLeft is -1, neither this branch nor the finish branch matches, so the
            // chain keeps running at a fixed speed.
            if (stepsLeft > 0) {
                stepsLeft--;
                delay += SLOW_DOWN_STEP;
            }
            if (stepsLeft == 0) {
                stepsLeft = -1;
                setIsGameRunning(GAME_UNGET);
                if (listener != null) {
                    listener.OnFinish(STARS[current]);
                }
            } else {
                handler.postDelayed(this, delay);
            }
        }
    };

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(SizeUtils.sp2px(context, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        timePaint = new Paint(textPaint);
        timePaint.setTextSize(SizeUtils.sp2px(context, 18));
        timePaint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cell side is a third of the smaller dimension. gap insets each cell on every side,
        // and 2*gap rounds its corners.
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float gap = size / 20;
        for (int i = 0; i < CELLS.length; i++) {
            float left = CELLS[i][0] * size;
            float top = CELLS[i][1] * size;
            rect.set(left + gap, top + gap, left + size - gap, top + size - gap);
            // In the ready state no cell is lit, while in GAME_UNGET the stopped cell stays
            // highlighted.
            boolean lit = i == current && state != GAME_STOPPING;
            cellPaint.setColor(getResources().getColor(lit ? R.color.green : R.color.white_beta));
            canvas.drawRoundRect(rect, gap * 2, gap * 2, cellPaint);
            int textColor = lit ? R.color.white : STARS[i] == 0 ? R.color.red : R.color.text_dark;
            textPaint.setColor(getResources().getColor(textColor));
            drawCentred(canvas, "\u2605 " + STARS[i], rect.centerX(), rect.centerY(), textPaint);
        }
        // At 1.5 cells in both directions this is the centre of the middle grid square, which no
        // entry in CELLS uses.
        drawCentred(canvas, lifeTime, size * 1.5f, size * 1.5f, timePaint);
    }

    private void drawCentred(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }

    /**
     * @param time 剩余秒数，中间按 HH:mm:ss 显示
     */
    public void setLifeTime(float time) {
        lifeTime = TimeUtils.getLeftTime(time);
        invalidate();
    }

    /**
     * 开始转动
     */
    public void startGame() {
        // Dropping any pending tick first keeps a repeated start from running two chains at double
        // speed.
        handler.removeCallbacks(tick);
        stepsLeft = -1;
        delay = RUN_DELAY;
        setIsGameRunning(GAME_RUNNING);
        handler.postDelayed(tick, delay);
    }

    /**
     * 减速并停在 index 格：至少再转一圈，最多约两秒
     */
    public void tryToStop(int index) {
        // A full lap of eight plus the clockwise distance to index. For example, current 5 and
        // index 2 give 8 + (2-5+8)%8 = 13 steps, and (5+13)%8 = 2. In the longest case, 15 steps,
        // the posted waits grow from 60 to 190 ms, 1750 ms in all. Calling again recounts from the
        // current cell.
        stepsLeft = CELLS.length + (index - current + CELLS.length) % CELLS.length;
    }

    /**
     * @return GAME_STOPPING, GAME_RUNNING or GAME_UNGET
     */
    public int isGameRunning() {
        return state;
    }

    public void setIsGameRunning(int state) {
        this.state = state;
        invalidate();
        // ButtonChange receives every state, including the GAME_UNGET set by tick.
        if (listener != null) {
            listener.ButtonChange(state);
        }
    }

    public void setListener(LuckyListener listener) {
        this.listener = listener;
    }

    public interface LuckyListener {
        void OnFinish(int stars);

        void ButtonChange(int IsGameRunning);
    }
}
