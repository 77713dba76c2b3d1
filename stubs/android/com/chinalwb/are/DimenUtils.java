// Stand-in for the missing part of the ARE rich-text editor library: dp and screen sizes.
package com.chinalwb.are;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
