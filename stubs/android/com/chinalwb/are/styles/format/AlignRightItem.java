// Stand-in for the missing part of the ARE rich-text editor library: the align-right button.
package com.chinalwb.are.styles.format;

import android.text.Layout;

public class AlignRightItem extends BaseAlignItem {

    private OnAlignRightListener listener;

    public AlignRightItem() {
        super(Layout.Alignment.ALIGN_OPPOSITE);
    }

    public void setOnAlignRightListener(OnAlignRightListener listener) {
        this.listener = listener;
    }

    @Override
    void alignChanged() {
        if (listener != null) {
            listener.onAlignChanged();
        }
    }

    public interface OnAlignRightListener {
        void onAlignChanged();
    }
}
