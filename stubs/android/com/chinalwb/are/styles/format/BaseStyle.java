// Stand-in for the missing part of the ARE rich-text editor library: the common part of the
// toolbar items.
package com.chinalwb.are.styles.format;

import android.content.Intent;
import android.view.View;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.toolbar.StyleToolbar;

public abstract class BaseStyle implements Style {

    protected ToggleListener toggle;

    protected StyleAction action;

    protected View view;

    private StyleToolbar toolBar;

    protected void addToggle(ToggleListener toggle) {
        this.toggle = toggle;
    }

    /** The edit text of the toolbar this item is attached to, or null. */
    protected AREditText getEditText() {
        return toolBar == null ? null : toolBar.getEditText();
    }

    @Override
    public void attachToolBar(StyleToolbar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
