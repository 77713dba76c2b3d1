// Stand-in for XPopup 1.8 (not served): cancel callback.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
