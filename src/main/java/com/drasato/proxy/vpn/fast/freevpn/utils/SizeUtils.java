/*
 * Converts sp to whole pixels through the screen's scaled density, adding 0.5 so truncation
 * rounds.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.content.Context;

public class SizeUtils {
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
