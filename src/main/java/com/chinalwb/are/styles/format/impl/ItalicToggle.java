package com.chinalwb.are.styles.format.impl;

import android.view.View;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.ItalicSpan;
import com.chinalwb.are.styles.SpanToggle;
import com.chinalwb.are.styles.format.ToggleListener;

/**
 * The italic toolbar button, which keeps its own checked state.
 */
public class ItalicToggle extends SpanToggle {

    private ImageView button;

    private boolean checked;

    private ToggleListener listener;

    private AREditText editText;

    public ItalicToggle(AREditText editText, final ImageView button, ToggleListener listener) {
        super(editText.getContext());

        this.editText = editText;
        this.button = button;
        this.listener = listener;
        // The listener is bound at once, so button must not be null.
        bindClickListener(this.button);
    }

    public void bindClickListener(ImageView button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Step 1 - Once the button is clicked, the button
                //          state should be changed
                //          (from checked to unchecked or vice versa).
                boolean thisStateChecked = !checked;
                checked = thisStateChecked;

                // Step 2 - Notify the listener (Style) that the state
                //          has been changed.
                if (listener != null) {
                    listener.setChecked(checked);
                }

                // Step 3 - Update the editText span according to the
                //          state (checked / unChecked);
                if (editText != null) {
                    // Runs after checked has been flipped, so isChecked already reports the new
                    // state.
                    onSpanChanged(editText.getEditableText(), editText.getSelectionStart(), editText.getSelectionEnd());
                }
            }
        });
    }

    @Override
    public ImageView getButton() {
        return button;
    }


    @Override
    public void setChecked(boolean checked) {
        // Sets the state without notifying the listener or changing any spans.
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public ItalicSpan createSpan() {
        // A new span is created on every call, because one span object can be attached to only a
        // single range of a Spannable.
        return new ItalicSpan();
    }

}
