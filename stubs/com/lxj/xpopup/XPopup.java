/*
 * Stand-in for XPopup's entry point (com.lxj.xpopup.XPopup, a JitPack-only library): the Builder
 * that collects a popup's options and hands them to the popup it builds. Only the options the
 * app calls exist; the ones that shape window insets or animations have no effect here.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean isDismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean isDismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            popupInfo.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        public Builder popupWidth(int popupWidth) {
            popupInfo.popupWidth = popupWidth;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            popupInfo.maxWidth = maxWidth;
            return this;
        }

        /** Drawers open from the left and attached popups sit below their view, the only positions asked for. */
        public Builder popupPosition(PopupPosition popupPosition) {
            return this;
        }

        /** Popups show and hide at once here. */
        public Builder popupAnimation(PopupAnimation popupAnimation) {
            return this;
        }

        /** Popups are always views over the activity here. */
        public Builder isViewMode(boolean isViewMode) {
            return this;
        }

        /** The popup always takes focus here, so it gets the back key. */
        public Builder isRequestFocus(boolean isRequestFocus) {
            return this;
        }

        /** No keyboard covers the popup here. */
        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            return this;
        }

        /** No keyboard covers the popup here. */
        public Builder isCoverSoftInput(boolean isCoverSoftInput) {
            return this;
        }

        /** The popup covers the activity's decor view, bars included. */
        public Builder hasStatusBar(boolean hasStatusBar) {
            return this;
        }

        /** The popup covers the activity's decor view, bars included. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /** Built but not shown: show() it. */
        public LoadingPopupView asLoading() {
            LoadingPopupView popupView = new LoadingPopupView(context);
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
