/*
 * Holds the views of the popup_scan_login layout: four TextViews, an ImageView and a CheckBox
 * under a ConstraintLayout root. inflate routes the new layout's root into bind. bind resolves the
 * six children in declaration order and returns the binding only if every one is present.
 * Otherwise it throws, naming the first absent id; getRoot exposes the root for display.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupScanLoginBinding implements ViewBinding {
    @NonNull
    public final TextView cancelLoginTv;

    @NonNull
    public final TextView loginPcTv;

    @NonNull
    public final ImageView pcImg;

    /**
     * The only CheckBox in this binding; bind assigns the remember_cb lookup to a CheckBox, so
     * another view type there throws ClassCastException.
     */
    @NonNull
    public final CheckBox rememberCb;

    @NonNull
    public final TextView sureLoginTv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Assigns the views without validation; the non-null fields are guaranteed only for instances
     * built by bind.
     */
    public PopupScanLoginBinding(@NonNull final ConstraintLayout rootLayout,
                                 @NonNull final TextView cancelLoginTv,
                                 @NonNull final TextView loginPcTv, @NonNull final ImageView pcImg,
                                 @NonNull final CheckBox rememberCb,
                                 @NonNull final TextView sureLoginTv,
                                 @NonNull final TextView titleTv) {
        this.rootLayout = rootLayout;
        this.cancelLoginTv = cancelLoginTv;
        this.loginPcTv = loginPcTv;
        this.pcImg = pcImg;
        this.rememberCb = rememberCb;
        this.sureLoginTv = sureLoginTv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupScanLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupScanLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params. The manual addView below runs only when
        // attachToParent is true, and in that case the parent must be non-null.
        View root = inflater.inflate(R.layout.popup_scan_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupScanLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each lookup writes id first, so the block exits with the failing id in hand. If titleTv
        // alone is absent, all five earlier lookups succeed and the message names titleTv.
        missingId: {
            id = R.id.cancel_login_tv;
            TextView cancelLoginTv = ViewBindings.findChildViewById(rootView, id);
            if (cancelLoginTv == null) {
                break missingId;
            }

            id = R.id.login_pc_tv;
            TextView loginPcTv = ViewBindings.findChildViewById(rootView, id);
            if (loginPcTv == null) {
                break missingId;
            }

            id = R.id.pc_img;
            ImageView pcImg = ViewBindings.findChildViewById(rootView, id);
            if (pcImg == null) {
                break missingId;
            }

            id = R.id.remember_cb;
            CheckBox rememberCb = ViewBindings.findChildViewById(rootView, id);
            if (rememberCb == null) {
                break missingId;
            }

            id = R.id.sure_login_tv;
            TextView sureLoginTv = ViewBindings.findChildViewById(rootView, id);
            if (sureLoginTv == null) {
                break missingId;
            }

            id = R.id.titleTv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root is cast here, so it must be a
            // ConstraintLayout.
            return new PopupScanLoginBinding((ConstraintLayout) rootView, cancelLoginTv, loginPcTv, pcImg,
                    rememberCb, sureLoginTv, titleTv);
        }
        // Turns the id into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
