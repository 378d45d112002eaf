/*
 * Stand-in for XPopup's PopupAnimation (com.lxj.xpopup.enums.PopupAnimation): the animations the
 * app names.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    ScrollAlphaFromTop,
    NoAnimation
}
