// Stand-in for the missing part of the ARE rich-text editor library: an alignment button.
package com.chinalwb.are.styles;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

public abstract class AlignmentItem implements StyleAction {

    public AlignmentItem(Context context) {
    }

    public abstract EditText getEditText();

    public abstract ImageView getButton();

    public abstract void setChecked(boolean checked);

    @Override
    public void onSpanChanged(Editable editable, int start, int end) {
    }
}
