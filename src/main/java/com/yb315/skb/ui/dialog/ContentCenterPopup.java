/*
 * Shows a centred confirm dialog whose title and message are fixed at construction and filled into
 * the layout in onCreate. Both buttons dismiss the popup before calling the listener, so the popup
 * is already closing when the listener runs and cannot be kept open from there. The listener is
 * read only on click, so it may be set or replaced at any time. With no listener set, the buttons
 * just close the popup.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

/**
 * Confirm popup: a title, a message and cancel / confirm. Either button dismisses the popup, then
 * tells the listener.
 */
public class ContentCenterPopup extends CenterPopupView {
    private final String title;
    private final String content;

    /**
     * Optional; while null, clicks only dismiss.
     */
    private ContentPopupListener listener;

    public ContentCenterPopup(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_content_center;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        Button sureButton = findViewById(R.id.bt_sure);
        Button cancelButton = findViewById(R.id.bt_cancel);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Screen width less 60 dp, about 30 dp on each side; a 1080 px screen at density 3 gives
        // 1080 - 180 = 900 px.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 60.0f);
    }

    public void setContentPopupListener(ContentPopupListener listener) {
        this.listener = listener;
    }

    public interface ContentPopupListener {
        void onConfirm();

        void onCancel();
    }
}
