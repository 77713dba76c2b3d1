// Stand-in for the missing part of the ARE rich-text editor library: the bold button of the
// style row (there is no bold icon: the button shows its state by its background).
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.impl.BoldToggle;

public class BoldItem extends BaseStyle {

    private ToggleListener getToggle() {
        if (toggle == null) {
            addToggle(new ToggleButton(this, 0xFF5496FF, 0x00FFFFFF, 0, 0));
        }
        return toggle;
    }

    @Override
    public StyleAction getAction() {
        if (action == null) {
            action = new BoldToggle(getEditText(), (ImageView) view, getToggle());
        }
        return action;
    }

    @Override
    public View createView(Context context) {
        if (context == null || view != null) {
            return view;
        }
        ImageView button = new ImageView(context);
        int size = DimenUtils.dpToPx(context, 30.0F);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setContentDescription("B");
        view = button;
        return view;
    }

    /** Checked when bold covers the character before the cursor, or the whole selection. */
    @Override
    public void updateState(int selectionStart, int selectionEnd) {
        Editable editable = getEditText().getEditableText();
        int from = selectionStart;
        if (selectionStart > 0 && selectionStart == selectionEnd) {
            from = selectionStart - 1;
        }
        boolean checked = false;
        for (StyleSpan span : editable.getSpans(from, selectionEnd, StyleSpan.class)) {
            int style = span.getStyle();
            if ((style == Typeface.BOLD || style == Typeface.BOLD_ITALIC)
                    && editable.getSpanStart(span) <= from && editable.getSpanEnd(span) >= selectionEnd) {
                checked = true;
            }
        }
        getToggle().setChecked(checked);
    }
}
