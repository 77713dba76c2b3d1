/*
 * Shows a non-cancellable update dialog and exposes its progress bar, message text and quit icon
 * as public fields for the caller to drive.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yb315.skb.R;

public class UpdateDialogManager {
    public ProgressBar progressBar;
    public CenterDialog dialog;
    public TextView messageView;
    public ImageView quitView;

    /**
     * The view fields stay null until this runs. Each call builds a new dialog and replaces them.
     * Neither the back key nor outside taps can cancel the dialog.
     */
    public void show(Context context) {
        dialog = new CenterDialog(context, 280, 150, R.layout.dialog_update, R.style.add_dialog);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        messageView = dialog.findViewById(R.id.tv_dialog_update);
        progressBar = dialog.findViewById(R.id.pb_dialog_update);
        quitView = dialog.findViewById(R.id.iv_dialog_quit);
    }

    /**
     * Does nothing if show never ran or the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
