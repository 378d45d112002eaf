/*
 * Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core.PopupInfo): the options an XPopup.Builder
 * hands to its popup, with the library's defaults.
 */
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean autoFocusEditText = true;
    public boolean autoOpenSoftInput = false;
    public boolean isDestroyOnDismiss = false;
    public View atView;
    public int popupWidth;
    public int maxWidth;
}
