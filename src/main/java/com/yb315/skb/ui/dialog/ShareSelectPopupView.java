/*
 * A bottom share sheet with three share targets and a cancel button. Each target passes its own
 * fixed label string to the listener, if one is set, and leaves the sheet open. Only cancel
 * dismisses it. A constructor flag can hide the save target.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.BottomPopupView;
import com.yb315.skb.R;

public class ShareSelectPopupView extends BottomPopupView {
    private OnShareSelectListener listener;
    private LinearLayout saveLayout;
    /**
     * Defaults to false, so the one-argument constructor shows the save target.
     */
    private boolean hideSave;

    public void setOnShareSelectListener(OnShareSelectListener listener) {
        this.listener = listener;
    }

    public ShareSelectPopupView(Context context, boolean hideSave) {
        super(context);
        this.hideSave = hideSave;
    }

    public ShareSelectPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        saveLayout = findViewById(R.id.ly_save);
        // GONE removes the save row from the layout, so it takes no space and gets no taps, though
        // its listener is still attached below.
        saveLayout.setVisibility(hideSave ? GONE : VISIBLE);
        // Listeners can only tell the targets apart by the string passed, so callers must compare
        // against these exact literals.
        findViewById(R.id.ly_session).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareSelected("微信");
                }
            }
        });
        findViewById(R.id.ly_time_line).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareSelected("朋友圈");
                }
            }
        });
        saveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareSelected("保存");
                }
            }
        });
        // Cancel only dismisses and sends nothing to the listener.
        findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnShareSelectListener {
        void onShareSelected(String type);
    }
}
