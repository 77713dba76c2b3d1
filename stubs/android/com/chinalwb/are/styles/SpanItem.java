// Stand-in for the missing part of the ARE rich-text editor library: a font size chosen from a
// panel, applied to the selection and to typed text.
package com.chinalwb.are.styles;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

public abstract class SpanItem<E extends AbsoluteSizeSpan> implements StyleAction {

    public SpanItem(Context context) {
    }

    /** Called for each size span over typed text. */
    protected abstract void applyIfChanged(Editable editable, int start, int end, E span);

    /** Records the size just applied. */
    protected abstract void applySize(int size);

    protected abstract E createSpanFor(int size);

    /** A span of the current size. */
    public abstract E createSpan();

    public abstract boolean isChecked();

    public abstract void setChecked(boolean checked);

    public abstract ImageView getButton();

    /**
     * Gives start..end the size: other sizes are cut out of the range, spans of the same size
     * that overlap or touch it are joined with it.
     */
    protected void applySpan(Editable editable, int start, int end, int size) {
        applySize(size);
        for (AbsoluteSizeSpan span : editable.getSpans(0, editable.length(), AbsoluteSizeSpan.class)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (span.getSize() == size && spanStart <= end && spanEnd >= start) {
                editable.removeSpan(span);
                start = Math.min(start, spanStart);
                end = Math.max(end, spanEnd);
            } else if (spanStart < end && spanEnd > start) {
                editable.removeSpan(span);
                if (spanStart < start) {
                    editable.setSpan(createSpanFor(span.getSize()), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (spanEnd > end) {
                    editable.setSpan(createSpanFor(span.getSize()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        editable.setSpan(createSpanFor(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Typed text (start..end) takes the current size. */
    @Override
    @SuppressWarnings("unchecked")
    public void onSpanChanged(Editable editable, int start, int end) {
        if (start >= end || !isChecked()) {
            return;
        }
        E current = createSpan();
        boolean covered = false;
        for (AbsoluteSizeSpan span : editable.getSpans(start, end, AbsoluteSizeSpan.class)) {
            if (editable.getSpanStart(span) <= start && editable.getSpanEnd(span) >= end
                    && current.getClass().isInstance(span)) {
                covered = true;
                applyIfChanged(editable, start, end, (E) span);
            }
        }
        if (!covered) {
            applySpan(editable, start, end, current.getSize());
        }
    }
}
