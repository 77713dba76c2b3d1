// Stand-in for XPopup 1.8 (not served): where a drawer popup opens.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
