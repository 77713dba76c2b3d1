/*
 * Builds one styled string by appending each text and colouring just the range that text occupies.
 */
package com.yb315.skb.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class ColorTextUtils {

    private ColorTextUtils() {
    }

    /** Joins texts[i], each in colors[i]. */
    public static CharSequence getColorText(String[] texts, int[] colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            // colors needs at least as many entries as texts, or the index throws; exclusive spans
            // leave text typed at a boundary uncoloured.
            builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
