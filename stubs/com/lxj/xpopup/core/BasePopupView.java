/*
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core.BasePopupView): a popup that shows as a
 * view over the host activity. show() adds it to the activity's decor view, inflates
 * getImplLayoutId() into it and calls onCreate() the first time, then onShow(); dismiss() calls
 * onDismiss() and removes it. Back key and touches outside the content dismiss it when its options
 * allow; the shadow background dims the activity behind.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    private View implView;
    private boolean created;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    public View getPopupImplView() {
        return implView;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Sets where the content sits in the popup; width is already bounded by getPopupWidth/getMaxWidth. */
    protected void layoutImplView(FrameLayout.LayoutParams params) {
    }

    public boolean isShow() {
        return shown;
    }

    public BasePopupView show() {
        if (shown) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            if (getImplLayoutId() != 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                addView(implView);
            }
            created = true;
            onCreate();
        }
        if (implView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) implView.getLayoutParams();
            if (getPopupWidth() > 0) {
                params.width = getPopupWidth();
            }
            int maxWidth = getMaxWidth();
            if (maxWidth > 0 && (params.width == LayoutParams.MATCH_PARENT || params.width > maxWidth)) {
                params.width = maxWidth;
            }
            layoutImplView(params);
            implView.setLayoutParams(params);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        ViewGroup decor = (ViewGroup) activityOf(getContext()).getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shown = true;
        setFocusableInTouchMode(true);
        requestFocus();
        EditText editText = firstEditText(this);
        if (editText != null && popupInfo.autoFocusEditText) {
            editText.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }
        onShow();
        return this;
    }

    public void dismiss() {
        dismissWith(null);
    }

    /**
     * Runs the runnable once the popup is dismissed (after onDismiss, before the view leaves the
     * activity, as XPopup does, so what it posts on this view still runs); does nothing when it is
     * not showing.
     */
    public void dismissWith(Runnable runnable) {
        if (!shown) {
            return;
        }
        shown = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        onDismiss();
        // The runnable runs right away, inside this call, in this stub; XPopup instead keeps it
        // and runs it only after the dismiss animation ends.
        if (runnable != null) {
            runnable.run();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            implView = null;
            created = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            boolean inside = implView != null
                && event.getX() >= implView.getLeft() && event.getX() < implView.getRight()
                && event.getY() >= implView.getTop() && event.getY() < implView.getBottom();
            if (!inside) {
                dismiss();
            }
        }
        return true;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("A popup shows over an Activity; its context is " + context);
    }
}
