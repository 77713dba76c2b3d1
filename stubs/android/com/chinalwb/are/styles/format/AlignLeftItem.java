// Stand-in for the missing part of the ARE rich-text editor library: the align-left button.
package com.chinalwb.are.styles.format;

import android.text.Layout;

public class AlignLeftItem extends BaseAlignItem {

    private OnAlignLeftListener listener;

    public AlignLeftItem() {
        super(Layout.Alignment.ALIGN_NORMAL);
    }

    public void setOnAlignLeftListener(OnAlignLeftListener listener) {
        this.listener = listener;
    }

    @Override
    void alignChanged() {
        if (listener != null) {
            listener.onAlignChanged();
        }
    }

    public interface OnAlignLeftListener {
        void onAlignChanged();
    }
}
