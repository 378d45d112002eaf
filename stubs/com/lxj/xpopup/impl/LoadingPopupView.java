/*
 * Stand-in for XPopup's LoadingPopupView (com.lxj.xpopup.impl.LoadingPopupView): a spinning
 * progress indicator in the centre, as XPopup.Builder.asLoading() builds it.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    public LoadingPopupView(Context context) {
        super(context);
    }

    /**
     * This shows only a spinner, while XPopup's loading popup also shows its title text.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
