// Stand-in for the missing part of the ARE rich-text editor library: the editor. The styles of
// its toolbar apply spans to the selection and to typed text; the content goes to HTML and back.
package com.chinalwb.are;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.Style;
import com.chinalwb.are.styles.toolbar.ToolBar;

import java.util.ArrayList;

public class AREditText extends EditText {

    private ToolBar toolbar;

    /** True while the text is set from code or the styles change it: nothing is restyled then. */
    private boolean quiet;

    private int changeStart;
    private int changeEnd;

    public AREditText(Context context) {
        this(context, null);
    }

    public AREditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
                changeEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (quiet || toolbar == null) {
                    return;
                }
                quiet = true;
                try {
                    for (Style style : new ArrayList<>(toolbar.getToolItems())) {
                        StyleAction action = style.getAction();
                        if (action != null) {
                            action.onSpanChanged(s, changeStart, Math.min(changeEnd, s.length()));
                        }
                    }
                } finally {
                    quiet = false;
                }
            }
        });
    }

    /** Ties the toolbar's items to this editor and makes their buttons work. */
    public void setToolbar(ToolBar toolbar) {
        this.toolbar = toolbar;
        toolbar.setEditText(this);
        updateStyles(getSelectionStart(), getSelectionEnd());
    }

    /** Shows the HTML (as written by getHtml) with its styles, the cursor at the end. */
    public void fromHtml(String html) {
        quiet = true;
        try {
            setText(Html.fromHtml(html));
        } finally {
            quiet = false;
        }
        setSelection(length());
        updateStyles(length(), length());
    }

    /** The content as HTML. */
    public String getHtml() {
        return Html.toHtml(getEditableText());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!quiet) {
            updateStyles(selStart, selEnd);
        }
    }

    /** Makes every item's action (binding its buttons) and lets it show the state at the selection. */
    private void updateStyles(int selStart, int selEnd) {
        if (toolbar == null || selStart < 0) {
            return;
        }
        for (Style style : new ArrayList<>(toolbar.getToolItems())) {
            style.getAction();
            style.updateState(selStart, selEnd);
        }
    }
}
