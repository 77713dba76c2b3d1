// Stand-in for the missing part of the ARE rich-text editor library: the host of the styles.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;

public interface StyleToolbar {

    AREditText getEditText();
}
