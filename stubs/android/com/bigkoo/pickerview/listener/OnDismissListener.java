// Stand-in for Android-PickerView 4.x (not served): the picker was closed; o is the picker.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
