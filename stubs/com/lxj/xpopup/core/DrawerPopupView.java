/*
 * Stand-in for XPopup's DrawerPopupView (com.lxj.xpopup.core.DrawerPopupView): content as a
 * full-height drawer at the left edge of the activity.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void layoutImplView(FrameLayout.LayoutParams params) {
        // This is always at the start edge, while XPopup's drawer can also open from the right.
        params.gravity = Gravity.START;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
    }
}
