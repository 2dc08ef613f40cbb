/*
 * Adds a gap of dp_14 below the third-to-last item of a list whose item count is passed in. The
 * gap is drawn as a white band with a thin white_beta line through its middle. getItemOffsets
 * records which on-screen view holds that position, and onDraw draws under that view only.
 */
package com.drasato.proxy.vpn.fast.freevpn.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drasato.proxy.vpn.fast.freevpn.R;

public class MyDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private Paint linePaint = new Paint();
    private int dividerHeight;
    /**
     * Total item count, fixed at construction; the divider follows position count - 3, so a count
     * of 10 puts it below position 7.
     */
    private int count;
    /**
     * Child view that now holds the divider position, or null when that position is not laid out.
     */
    private View mView;

    public MyDecoration(Context context, int count) {
        dividerPaint.setColor(context.getResources().getColor(R.color.white));
        linePaint.setColor(context.getResources().getColor(R.color.white_beta));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_14);
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // leave room for a divider below the third item from the end
        if (parent.getChildAdapterPosition(view) == count - 3) {
            outRect.bottom = dividerHeight;
            mView = view;
        } else if (view == mView) {
            // The remembered view was recycled for another position and gets no divider.
            mView = null;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Child indexes here stop at count - 2. When mView is null, the first index past the last
        // child returns null and matches it. The null check then skips drawing and the loop ends.
        for (int i = 0; i < count - 1; i++) {
            View view = parent.getChildAt(i);
            if (view == mView) {
                if (view != null) {
                    float top = view.getBottom();
                    float bottom = view.getBottom() + dividerHeight;

                    // The line is 4 px tall and centered in the gap; with top 200 and a 42 px gap
                    // it spans 219 to 223.
                    float centerY = (top + bottom) / 2;

                    c.drawRect(left, top, right, bottom, dividerPaint);
                    c.drawRect(left, centerY - 2, right, centerY + 2, linePaint);
                }
                break;
            }
        }
    }
}
