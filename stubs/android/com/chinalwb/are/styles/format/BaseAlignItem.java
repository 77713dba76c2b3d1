// Stand-in for the missing part of the ARE rich-text editor library: the common part of the three
// alignment buttons (AlignLeftItem, AlignCenterItem, AlignRightItem).
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.impl.AlignmentStyle;

abstract class BaseAlignItem extends BaseStyle {

    private final Layout.Alignment alignment;

    BaseAlignItem(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Tells the item's listener that the text now has this alignment. */
    abstract void alignChanged();

    @Override
    public View createView(Context context) {
        if (context == null || view != null) {
            return view;
        }
        ImageView button = new ImageView(context);
        int size = DimenUtils.dpToPx(context, 30.0F);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setContentDescription(alignment.name());
        view = button;
        return view;
    }

    @Override
    public StyleAction getAction() {
        if (action == null) {
            action = new AlignmentStyle(getEditText(), (ImageView) view, alignment, new AlignmentStyle.AlignmentListener() {
                @Override
                public void onAlignmentChanged(Layout.Alignment alignment) {
                    alignChanged();
                }
            });
        }
        return action;
    }

    public void setChecked(boolean checked) {
        if (view != null) {
            view.setBackgroundColor(checked ? 0xFF5496FF : 0x00FFFFFF);
        }
    }

    /** Aligns the whole text this way. */
    public void performAction() {
        ((AlignmentStyle) getAction()).applyAlignment();
    }

    /** Text without alignment counts as aligned left. */
    @Override
    public void updateState(int selectionStart, int selectionEnd) {
        Editable editable = getEditText().getEditableText();
        AlignmentSpan[] spans = editable.getSpans(selectionStart, selectionEnd, AlignmentSpan.class);
        Layout.Alignment current = spans.length == 0 ? Layout.Alignment.ALIGN_NORMAL : spans[spans.length - 1].getAlignment();
        if (current == alignment) {
            alignChanged();
        }
    }
}
