/*
 * Looks up the platform's status bar height without needing a Context.
 */
package com.yb315.skb.utils;

import android.content.res.Resources;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Status-bar height in px from the system dimen; 0 when the system has none. */
    public static int getStatusBarHeight() {
        // Resources.getSystem holds only framework resources, which is where this dimen is looked
        // up.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
