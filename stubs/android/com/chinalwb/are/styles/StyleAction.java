// Stand-in for the missing part of the ARE rich-text editor library: what a toolbar item does to
// the text.
package com.chinalwb.are.styles;

import android.text.Editable;

public interface StyleAction {

    /**
     * Called by AREditText after each edit with the inserted range (start == end for a deletion),
     * and by the toggles for the selection when they are clicked.
     */
    void onSpanChanged(Editable editable, int start, int end);
}
