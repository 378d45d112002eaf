/*
 * Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core.AttachPopupView): content placed
 * just below the Builder's atView, aligned with its left edge.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void layoutImplView(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.START;
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationInWindow(location);
            params.leftMargin = location[0];
            params.topMargin = location[1] + popupInfo.atView.getHeight();
        }
    }
}
