// Stand-in for XPopup 1.8 (not served): the options a popup was built with.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public Boolean autoDismiss = true;
    public Boolean isDismissOnTouchOutside = true;
    public PopupPosition popupPosition = null;
}
