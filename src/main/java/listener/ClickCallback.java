/*
 * Routes each debounced click from onFastClick to onSingleClick and then onViewClick, so a
 * subclass may override either; the default onViewClick does nothing.
 */
package listener;

import android.view.View;

import com.valvavia.sly.android.sdk.listener.OnClickFastListener;

/**
 * Debounced click (one click per second, see OnClickFastListener). Override onViewClick, or
 * onSingleClick where a screen names it so.
 */
public abstract class ClickCallback extends OnClickFastListener {
    @Override
    public void onFastClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View view) {
        onViewClick(view);
    }

    public void onViewClick(View view) {
    }
}
