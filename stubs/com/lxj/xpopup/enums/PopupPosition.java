/*
 * Stand-in for XPopup's PopupPosition (com.lxj.xpopup.enums.PopupPosition): the positions the
 * app names.
 */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left,
    Bottom
}
