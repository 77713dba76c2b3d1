// Stand-in for the missing part of the ARE rich-text editor library: the align-center button.
package com.chinalwb.are.styles.format;

import android.text.Layout;

public class AlignCenterItem extends BaseAlignItem {

    private OnAlignCenterListener listener;

    public AlignCenterItem() {
        super(Layout.Alignment.ALIGN_CENTER);
    }

    public void setOnAlignCenterListener(OnAlignCenterListener listener) {
        this.listener = listener;
    }

    @Override
    void alignChanged() {
        if (listener != null) {
            listener.onAlignChanged();
        }
    }

    public interface OnAlignCenterListener {
        void onAlignChanged();
    }
}
