/*
 * Builds a dialog from a layout resource and theme style, then sizes its window to the full screen
 * width and the content's height, centred on screen.
 */
package com.yb315.skb.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends Dialog {
    private static int defaultWidth = 160;
    private static int defaultHeight = 120;

    public CenterDialog(Context context, int width, int height,
                        int layout, int style) {
        super(context, style);

        // If inflating the layout throws, a garbage collection is requested and the constructor
        // carries on, so the dialog may have no content.
        try {
            setContentView(layout);
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception ds) {
            System.gc();
        }

        setCanceledOnTouchOutside(false);

        // The window attributes are read, changed and written back, because setAttributes is what
        // applies the new size and gravity.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }
}
