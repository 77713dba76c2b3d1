// Stand-in for the missing part of the ARE rich-text editor library: an on/off character style
// (bold, italic, underline) over the selection and over typed text.
package com.chinalwb.are.styles;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.widget.ImageView;

public abstract class SpanToggle<E> implements StyleAction {

    public SpanToggle(Context context) {
    }

    public abstract ImageView getButton();

    public abstract void setChecked(boolean checked);

    public abstract boolean isChecked();

    /** A new span of this style on each call. */
    public abstract E createSpan();

    /**
     * Checked: start..end gets the style, joined with the spans of the style it touches.
     * Unchecked: the style is cut out of start..end. A cursor (start == end) changes nothing.
     */
    @Override
    public void onSpanChanged(Editable editable, int start, int end) {
        if (start >= end) {
            return;
        }
        Object sample = createSpan();
        for (CharacterStyle span : editable.getSpans(0, editable.length(), CharacterStyle.class)) {
            if (!sameStyle(span, sample) || (editable.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (isChecked() && spanStart <= end && spanEnd >= start) {
                editable.removeSpan(span);
                start = Math.min(start, spanStart);
                end = Math.max(end, spanEnd);
            } else if (!isChecked() && spanStart < end && spanEnd > start) {
                editable.removeSpan(span);
                if (spanStart < start) {
                    editable.setSpan(createSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    editable.setSpan(createSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (isChecked()) {
            editable.setSpan(sample, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Bold and italic count by their typeface style, so spans read from HTML count too. */
    private static boolean sameStyle(Object span, Object sample) {
        if (sample instanceof StyleSpan) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == ((StyleSpan) sample).getStyle();
        }
        return sample.getClass().isInstance(span);
    }
}
