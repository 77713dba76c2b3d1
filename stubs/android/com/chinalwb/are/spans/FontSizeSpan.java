// Stand-in for the missing part of the ARE rich-text editor library: a font size in dp.
package com.chinalwb.are.spans;

import android.text.style.AbsoluteSizeSpan;

public class FontSizeSpan extends AbsoluteSizeSpan {

    public FontSizeSpan(int size) {
        super(size, true);
    }
}
