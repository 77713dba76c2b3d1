/*
 * Reformats the field's content after every change. All spaces are removed, the rest is regrouped
 * in fours, and the text is replaced only when it differs. The cursor stays after the same number
 * of non-space characters, and any non-space character counts in the grouping.
 */
package com.yb315.skb.weiget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Card-number field: whatever is typed or set, the digits are shown in groups of four separated by
 * a space ("6222 0212 3456 7890"). Readers strip the spaces themselves.
 */
public class SpaceEditText extends AppCompatEditText {

    public SpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            // Set while this watcher replaces the text, so the afterTextChanged that the replace
            // triggers returns at once instead of recursing.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String text = s.toString();
                String digits = text.replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Returning on unchanged text also ends the cycle after a reformat.
                if (grouped.toString().equals(text)) {
                    return;
                }
                // The cursor stays after the same number of characters (spaces not counted).
                int cursor = getSelectionEnd();
                // getSelectionEnd can be -1 when there is no selection; the end of the text is
                // used then.
                if (cursor < 0 || cursor > text.length()) {
                    cursor = text.length();
                }
                int before = text.substring(0, cursor).replace(" ", "").length();
                // Adds one space per full group before the cursor: 5 characters before gives 5 + 1
                // = 6 ("1234 5|"); 4 gives 4 ("1234|"), before the space.
                int position = before + (before > 0 ? (before - 1) / 4 : 0);
                formatting = true;
                s.replace(0, s.length(), grouped);
                formatting = false;
                setSelection(Math.min(position, s.length()));
            }
        });
    }
}
