/*
 * Drives the italic toolbar button. createView builds a 30dp square image button once, getToggle
 * lazily creates the ToggleButton that switches between checked and unchecked icons and registers
 * it, and getAction binds both to an ItalicToggle that edits the text. updateState reads the
 * italic state around the selection and sets the toggle's checked state. It uses the toggle field
 * directly, so getToggle or getAction must have run before it.
 */
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.R;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.impl.ItalicToggle;

public class ItalicStyle extends BaseStyle {

    public ToggleListener getToggle() {
        if (toggle == null) {
            // The checked colour is opaque 0xFF5496FF and the unchecked one is fully transparent
            // (alpha 0); the two icons swap the same way.
            toggle = new ToggleButton(this,
                    0xFF5496FF, 0x00FFFFFF,
                    R.drawable.icon_style_i_checked, R.drawable.icon_style_i_check);
            addToggle(toggle);
        }
        return toggle;
    }

    @Override
    public StyleAction getAction() {
        if (action == null) {
            AREditText editText = getEditText();
            ToggleListener toggle = getToggle();
            // The cast assumes createView has already produced the ImageView; a null view is
            // passed through as is.
            action = new ItalicToggle(editText, (ImageView) view, toggle);
        }
        return action;
    }

    @Override
    public View createView(Context context) {
        // Without a context nothing can be built, so the existing view, possibly null, is
        // returned.
        if (context == null) {
            return view;
        }
        if (view == null) {
            ImageView button = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DimenUtils.dpToPx(context, 30.0F),
                    DimenUtils.dpToPx(context, 30.0F)
            );
            button.setLayoutParams(lp);
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setImageResource(R.drawable.icon_style_i_check);
            button.bringToFront();
            view = button;
        }
        return view;
    }

    @Override
    public void updateState(int selectionStart, int selectionEnd) {
        AREditText editText = getEditText();
        Editable editable = editText.getEditableText();
        boolean thisStateChecked = false;

        // For a collapsed cursor after the first character, the text counts as italic if the
        // character before the cursor carries an ITALIC or BOLD_ITALIC StyleSpan; the loop stops
        // at the first match.
        if (selectionStart > 0 && selectionStart == selectionEnd) {
            CharacterStyle[] characterStyles = editable.getSpans(selectionStart - 1, selectionStart, CharacterStyle.class);
            for (int i = 0; i < characterStyles.length; i++) {
                CharacterStyle temp = characterStyles[i];
                if (temp instanceof StyleSpan) {
                    StyleSpan ss = (StyleSpan) temp;
                    if (ss.getStyle() == Typeface.ITALIC || ss.getStyle() == Typeface.BOLD_ITALIC) {
                        thisStateChecked = true;
                        break;
                    }
                }
            }
        } else {
            // A range selection, or a cursor at 0, counts as italic only if a single ITALIC or
            // BOLD_ITALIC span covers the whole range. For example, a span at [2,10] checks
            // selection [3,8] but not [8,12].
            CharacterStyle[] characterStyles = editable.getSpans(selectionStart, selectionEnd, CharacterStyle.class);
            for (int i = 0; i < characterStyles.length; i++) {
                CharacterStyle temp = characterStyles[i];
                if (temp instanceof StyleSpan) {
                    StyleSpan ss = (StyleSpan) temp;
                    if (ss.getStyle() == Typeface.ITALIC) {
                        int start = editable.getSpanStart(temp);
                        int end = editable.getSpanEnd(temp);
                        if (start <= selectionStart && end >= selectionEnd) {
                            thisStateChecked = true;
                        }
                    } else if (ss.getStyle() == Typeface.BOLD_ITALIC) {
                        int start = editable.getSpanStart(temp);
                        int end = editable.getSpanEnd(temp);
                        if (start <= selectionStart && end >= selectionEnd) {
                            thisStateChecked = true;
                        }
                    }
                }
            }
        }

        toggle.setChecked(thisStateChecked);
    }

}
