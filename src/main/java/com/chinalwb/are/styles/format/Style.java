package com.chinalwb.are.styles.format;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.toolbar.StyleToolbar;

/**
 * The contract for one toolbar item. It supplies a view and the action that view triggers, and it
 * reacts to selection changes and activity results.
 */
public interface Style {

    /**
     * We need to create a view for this style, so that the style can be shown on the toolbar.
     * <br>A style can rely on the view to show its rich text format state (the style state).
     * <br>A style can also rely on the view to add user interaction.
     *
     * @param context for instantiating the view
     * @return The view that's for interacting
     */
    View createView(Context context);

    /**
     * Get the action that the style requires to be executed, for example, it can be "Toggling" the style,
     * or, for example it can be "displaying a view for user to indicate the font-size".
     */
    StyleAction getAction();

    /**
     * Tells the style that the EditText's selection has changed.
     */
    void updateState(int start, int end);

    /**
     * Passes an activity result on to the style.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Gives the style the toolbar that hosts it.
     */
    void attachToolBar(StyleToolbar toolBar);

}
