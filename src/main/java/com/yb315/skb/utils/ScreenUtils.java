/*
 * Returns the current display height in px, the same value DensityUtils.getScreenHeight gives.
 */
package com.yb315.skb.utils;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
