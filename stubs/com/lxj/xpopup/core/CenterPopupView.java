/*
 * Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core.CenterPopupView): content centred
 * over the activity, at most 72% of the screen wide unless the Builder gives a maxWidth.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return popupInfo.maxWidth == 0
            ? (int) (getResources().getDisplayMetrics().widthPixels * 0.72f) : popupInfo.maxWidth;
    }

    @Override
    protected void layoutImplView(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.CENTER;
    }
}
