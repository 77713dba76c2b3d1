// Stand-in for the missing part of the ARE rich-text editor library: the colour row, a few plain
// swatches that colour the selected text.
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.styles.StyleAction;

public class ColorItem extends BaseStyle {

    private static final int[] COLORS = {0xFF333333, 0xFFFC0303, 0xFF448BFF, 0xFF1AAD19};

    @Override
    public View createView(Context context) {
        if (context == null || view != null) {
            return view;
        }
        LinearLayout row = new LinearLayout(context);
        int size = DimenUtils.dpToPx(context, 30.0F);
        int gap = DimenUtils.dpToPx(context, 7.0F);
        for (final int color : COLORS) {
            View swatch = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = gap;
            swatch.setLayoutParams(lp);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorSelection(color);
                }
            });
            row.addView(swatch);
        }
        view = row;
        return view;
    }

    /** Colours are set on the selection only: typed text is left alone. */
    @Override
    public StyleAction getAction() {
        return null;
    }

    @Override
    public void updateState(int selectionStart, int selectionEnd) {
    }

    private void colorSelection(int color) {
        AREditText editText = getEditText();
        if (editText == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start >= end) {
            return;
        }
        Editable editable = editText.getEditableText();
        for (ForegroundColorSpan span : editable.getSpans(start, end, ForegroundColorSpan.class)) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanStart < start) {
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        editable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
