// Stand-in for the missing part of the ARE rich-text editor library: shows a toggle's state on
// its item's view and keeps the item's action in step.
package com.chinalwb.are.styles.format;

import android.view.View;
import android.widget.ImageView;

import com.chinalwb.are.styles.SpanToggle;

public class ToggleButton implements ToggleListener {

    private final Style owner;
    private final int checkedBgColor;
    private final int uncheckedBgColor;
    private final int checkedIconRes;
    private final int uncheckedIconRes;

    /** An icon of 0 leaves the image alone. */
    public ToggleButton(Style owner, int checkedBgColor, int uncheckedBgColor,
                        int checkedIconRes, int uncheckedIconRes) {
        this.owner = owner;
        this.checkedBgColor = checkedBgColor;
        this.uncheckedBgColor = uncheckedBgColor;
        this.checkedIconRes = checkedIconRes;
        this.uncheckedIconRes = uncheckedIconRes;
    }

    @Override
    public void setChecked(boolean checked) {
        if (owner instanceof BaseStyle && ((BaseStyle) owner).action instanceof SpanToggle) {
            ((SpanToggle) ((BaseStyle) owner).action).setChecked(checked);
        }
        // A null context makes the styles return the view they made.
        View view = owner.createView(null);
        if (view == null) {
            return;
        }
        view.setBackgroundColor(checked ? checkedBgColor : uncheckedBgColor);
        int icon = checked ? checkedIconRes : uncheckedIconRes;
        if (icon != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(icon);
        }
    }
}
