/*
 * A bottom sheet asking the user to authorize. Confirm dismisses it and then calls onAuthorized on
 * the listener, if one is set. The close icon only dismisses.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lxj.xpopup.core.BottomPopupView;
import com.yb315.skb.R;

public class WXAuthPopup extends BottomPopupView {
    private Button sureButton;
    private ImageView closeIcon;
    private OnWXAuthListener listener;

    public WXAuthPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_wx_auth;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        setListeners();
    }

    private void initViews() {
        sureButton = findViewById(R.id.bt_sure);
        closeIcon = findViewById(R.id.iv_close);

    }

    private void setListeners() {
        // Dismissing comes first, so the listener runs after the sheet has been asked to close.
        sureButton.setOnClickListener((View v) -> {
            dismiss();
            if (listener != null) {
                listener.onAuthorized();
            }
        });

        closeIcon.setOnClickListener((View v) -> {
            dismiss();
        });
    }

    /**
     * The listener is read when confirm is tapped, so it may be set after the sheet is shown.
     */
    public void setOnWXAuthListener(OnWXAuthListener listener) {
        this.listener = listener;
    }

    public interface OnWXAuthListener {
        void onAuthorized();
    }
}
