// Stand-in for the missing part of the ARE rich-text editor library: told when a toggle changes.
package com.chinalwb.are.styles.format;

public interface ToggleListener {

    void setChecked(boolean checked);
}
