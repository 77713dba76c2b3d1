/*
 * Shows a centered popup with one text field and confirm and cancel buttons for entering a label.
 * onCreate looks up the three views and then wires the buttons. The listener set through
 * setOnLabelEditPopupListener is read only at click time, so it may be set before or after
 * showing.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

public class LabelEditDialog extends CenterPopupView {

    private OnLabelEditListener listener;

    private EditText labelEdit;
    private Button cancelButton;
    private Button sureButton;

    public LabelEditDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initListeners();
    }

    private void initViews() {
        sureButton = findViewById(R.id.bt_sure);
        cancelButton = findViewById(R.id.bt_cancel);
        labelEdit = findViewById(R.id.et_label);
    }

    @Override
    protected int getMaxWidth() {
        // The width cap is the screen width less 30 dp, leaving a margin around the dialog.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30);
    }

    private void initListeners() {
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the text with surrounding whitespace trimmed; an
                // empty or all-blank field is still reported, as an empty string.
                dismiss();
                if (listener != null) {
                    listener.onLabelConfirmed(labelEdit.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnLabelEditPopupListener(OnLabelEditListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_label_edit;
    }

    public interface OnLabelEditListener {
        void onLabelConfirmed(String label);
    }
}
