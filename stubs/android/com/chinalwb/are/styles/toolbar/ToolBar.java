// Stand-in for the missing part of the ARE rich-text editor library: a toolbar tied to an
// AREditText.
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.format.Style;

import java.util.List;

public interface ToolBar extends StyleToolbar {

    List<Style> getToolItems();

    void setEditText(AREditText editText);
}
