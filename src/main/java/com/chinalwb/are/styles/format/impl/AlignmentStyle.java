/*
 * Applies one paragraph alignment to the whole text of an AREditText and keeps it in place while
 * the user types. A click on the bound button runs applyAlignment, which swaps every
 * AlignmentSpan.Standard for a single span over the full text, then notifies the listener.
 * onSpanChanged reacts to edits only when the first alignment span in the edited range matches
 * this instance's alignment. It then either re-extends the alignment after a typed newline or
 * drops an empty span on deletion.
 */
package com.chinalwb.are.styles.format.impl;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.AlignmentItem;

public class AlignmentStyle extends AlignmentItem {

    private AREditText editText;

    private ImageView button;

    private Layout.Alignment alignment;

    private AlignmentListener listener;

    public interface AlignmentListener {

        void onAlignmentChanged(Layout.Alignment alignment);

    }

    /**
     * The listener is stored after the click handler is bound; this still works because onClick
     * reads the field only when a click happens.
     */
    public AlignmentStyle(AREditText editText, final ImageView button, final Layout.Alignment alignment,
                          AlignmentListener listener) {
        super(editText.getContext());
        this.editText = editText;
        this.button = button;
        this.alignment = alignment;
        bindClickListener(this.button);
        this.listener = listener;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public void bindClickListener(ImageView button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Step 1 - Apply Alignment text
                applyAlignment();

                // Step 2 - Notify the listener
                if (listener != null) {
                    listener.onAlignmentChanged(alignment);
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public void onSpanChanged(Editable editable, int start, int end) {
        AlignmentSpan[] alignmentSpans = editable.getSpans(start, end, AlignmentSpan.class);
        // No alignment span in the edited range means there is nothing to keep up.
        if (alignmentSpans == null || alignmentSpans.length == 0) {
            return;
        }

        Layout.Alignment spanAlignment = alignmentSpans[0].getAlignment();
        // Spans with a different alignment are left alone by this instance.
        if (this.alignment != spanAlignment) {
            return;
        }

        if (end > start) {
            // 前面是一个完整文本，后面加了换行
            int lastIndex = end - 1;
            char lastChar = editable.charAt(lastIndex);
            if (lastChar == '\n') {
                int lastBulletSpanIndex = alignmentSpans.length - 1;
                if (lastBulletSpanIndex > -1) {
                    AlignmentSpan lastBulletSpan = alignmentSpans[lastBulletSpanIndex];
                    int spanStart = editable.getSpanStart(lastBulletSpan);
                    int spanEnd = end;
                    if (spanEnd > spanStart) {
                        editable.removeSpan(lastBulletSpan);
                        editable.setSpan(lastBulletSpan, spanStart, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    setAlignmentSpan(alignment);
                }
            }
        } else {
            // When no text was added, as after a deletion, a first span that has shrunk to empty
            // is removed, and the character just before it is deleted as well.
            int spanStart = editable.getSpanStart(alignmentSpans[0]);
            int spanEnd = editable.getSpanEnd(alignmentSpans[0]);
            if (spanStart >= spanEnd) {
                // 当前已经是空行，移除 AlignmentSpan
                editable.removeSpan(alignmentSpans[0]);
                if (spanStart > 0) {
                    editable.delete(spanStart - 1, spanEnd);
                }
            }
        }
    }

    private void setAlignmentSpan(Layout.Alignment alignment) {
        Editable editable = getEditText().getText();
        int totalLen = editable.length();

        AlignmentSpan as = new AlignmentSpan.Standard(alignment);
        // The span is inclusive at both ends, so text typed at either edge stays inside it.
        editable.setSpan(as, 0, totalLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public ImageView getButton() {
        return button;
    }

    public void applyAlignment() {
        EditText editText = getEditText();
        int totalLen = editText.getText().length();
        Editable editable = editText.getEditableText();
        // Only Standard spans are removed; other AlignmentSpan types stay in place.
        AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(0, totalLen, AlignmentSpan.Standard.class);
        if (alignmentSpans != null) {
            for (AlignmentSpan.Standard span: alignmentSpans) {
                editable.removeSpan(span);
            }
        }
        // On empty text this sets a zero-length span at 0.
        editable.setSpan(new AlignmentSpan.Standard(alignment), 0, totalLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

}
