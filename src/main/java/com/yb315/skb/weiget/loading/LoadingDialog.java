/*
 * Builds a HUD by hand: a rounded translucent box holding a spinner, a hidden horizontal bar and a
 * hidden message, inside a title-less Dialog with a transparent window. The setters return this
 * for chaining and only toggle views or forward to the Dialog. setProgress swaps the spinner for
 * the bar, and setStyle swaps back. show and dismiss check isShowing first, so repeated calls do
 * nothing.
 */
package com.yb315.skb.weiget.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading HUD over a plain Dialog: a spinner, or a 0-100 bar once setProgress is called, with an
 * optional message. create() shows the HUD at once (the base screens never call show()); the
 * constructor builds it hidden until show().
 */
public class LoadingDialog {

    /**
     * The only style; setStyle shows the spinner whatever it is given.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar spinner;
    private final ProgressBar bar;
    private final TextView messageView;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in px, truncated; used for the box padding and, halved, for the gap above the
        // message.
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // Semi-transparent black with corners of 10 dp.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        box.setBackground(background);

        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner);

        // The horizontal style attribute makes this a determinate bar, 160 dp wide with a range of
        // 0 to 100, hidden until setProgress.
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setVisibility(View.GONE);
        box.addView(bar, new LinearLayout.LayoutParams((int) (160 * density), LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, pad / 2, 0, 0);
        messageView.setVisibility(View.GONE);
        box.addView(messageView);

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside never close the HUD; whether back cancels it is left to setCancelable.
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Builds the HUD and shows it. */
    public static LoadingDialog create(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        return loadingDialog;
    }

    public LoadingDialog setStyle(Style style) {
        spinner.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public LoadingDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public LoadingDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        // Null or empty hides the line, so no blank gap is left under the spinner.
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Switches to the determinate bar and shows percent (0-100). */
    public void setProgress(int percent) {
        spinner.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        // ProgressBar clamps to 0..max, so values outside 0-100 show as empty or full.
        bar.setProgress(percent);
    }

    /** Shows the HUD if it is not showing yet. */
    public LoadingDialog build() {
        show();
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            // The guard makes build after create, or a second show, do nothing.
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // A dialog that is not showing is skipped, so dismiss may be called any number of times.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
