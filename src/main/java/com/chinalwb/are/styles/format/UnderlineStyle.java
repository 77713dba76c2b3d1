/*
 * Drives the underline toolbar button in the same way as the italic one: a lazily built 30dp image
 * button, a lazily registered ToggleButton, and an UnderlineToggle that edits the text.
 * updateState decides from UnderlineSpans whether the selection is underlined and sets the toggle,
 * which must already exist.
 */
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.text.Editable;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.R;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.impl.UnderlineToggle;

public class UnderlineStyle extends BaseStyle {

    public ToggleListener getToggle() {
        if (toggle == null) {
            // The checked colour is opaque 0xFF5496FF and the unchecked one is fully transparent
            // (alpha 0); the two icons swap the same way.
            toggle = new ToggleButton(this,
                    0xFF5496FF, 0x00FFFFFF,
                    R.drawable.icon_style_u_checked, R.drawable.icon_style_u_check);
            addToggle(toggle);
        }
        return toggle;
    }

    @Override
    public StyleAction getAction() {
        if (action == null) {
            AREditText editText = getEditText();
            ToggleListener toggle = getToggle();
            // The cast assumes createView has already produced the ImageView.
            action = new UnderlineToggle(editText, (ImageView) view, toggle);
        }
        return action;
    }

    @Override
    public View createView(Context context) {
        if (context == null) {
            // With no context the existing view, possibly null, is returned unchanged.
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
            button.setImageResource(R.drawable.icon_style_u_check);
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

        // For a collapsed cursor past position 0, any UnderlineSpan on the character before the
        // cursor checks the button; the loop stops at the first match.
        if (selectionStart > 0 && selectionStart == selectionEnd) {
            CharacterStyle[] characterStyles = editable.getSpans(selectionStart - 1, selectionStart, CharacterStyle.class);
            for (int i = 0; i < characterStyles.length; i++) {
                CharacterStyle temp = characterStyles[i];
                if (temp instanceof UnderlineSpan) {
                    thisStateChecked = true;
                    break;
                }
            }
        } else {
            // Otherwise a single span must cover the whole selection. A span at [0,6] checks
            // [1,4], but spans at [0,3] and [3,6] do not check [1,5], since neither covers it
            // alone.
            CharacterStyle[] characterStyles = editable.getSpans(selectionStart, selectionEnd, CharacterStyle.class);
            for (int i = 0; i < characterStyles.length; i++) {
                CharacterStyle temp = characterStyles[i];
                if (temp instanceof UnderlineSpan) {
                    int start = editable.getSpanStart(temp);
                    int end = editable.getSpanEnd(temp);
                    if (start <= selectionStart && end >= selectionEnd) {
                        thisStateChecked = true;
                    }
                }
            }
        }

        toggle.setChecked(thisStateChecked);
    }

}
