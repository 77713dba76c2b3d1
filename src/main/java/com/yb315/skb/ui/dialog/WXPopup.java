/*
 * A centred popup that shows the message passed to its constructor above a single button with a
 * fixed label. onCreate finds the views, fills in the message and then wires the button. The
 * button dismisses the popup and calls onAuthConfirm on the listener, if one is set. No control in
 * this class closes the popup without notifying the listener.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

public class WXPopup extends CenterPopupView {
    private Button sureButton;
    private TextView contentView;
    private String content = "";
    /**
     * No setter exists for this field, so every instance shows this label, applied in initViews.
     */
    private String buttonText = "前往微信";

    private OnAuthPopupListener listener;

    public WXPopup(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_vx;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        // This must follow initViews, because initViews assigns contentView, which it writes to.
        setContent();
        setListeners();
    }

    private void initViews() {
        sureButton = findViewById(R.id.bt_sure);
        contentView = findViewById(R.id.tv_content);

        sureButton.setText(buttonText);

    }

    @Override
    protected int getMaxWidth() {
        // As in the other centred popups, the width is capped at the screen width minus 30 dp.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30.0f);
    }


    private void setContent() {
        contentView.setText(content);
    }

    private void setListeners() {
        sureButton.setOnClickListener((View v) -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onAuthConfirm();
            }
        });


    }

    public void setOnAuthPopupListener(OnAuthPopupListener listener) {
        this.listener = listener;
    }

    public interface OnAuthPopupListener {
        void onAuthConfirm();
    }

}
