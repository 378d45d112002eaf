/*
 * Binds the popup_shop_voucher_success layout, a ConstraintLayout root with an info TextView and
 * an okTv TextView. inflate creates the layout and hands the root to bind. bind finds both
 * children and, if one is missing, throws with that id's resource name.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupShopVoucherSuccessBinding implements ViewBinding {
    @NonNull
    public final TextView infoTv;

    @NonNull
    public final TextView okTv;

    @NonNull
    public final ConstraintLayout rootLayout;

    public PopupShopVoucherSuccessBinding(@NonNull final ConstraintLayout rootLayout,
                                          @NonNull final TextView infoTv,
                                          @NonNull final TextView okTv) {
        this.rootLayout = rootLayout;
        this.infoTv = infoTv;
        this.okTv = okTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupShopVoucherSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupShopVoucherSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Inflates unattached so that bind sees the popup root; it is added to the parent
        // afterwards only when attachToParent is true, and that parent must be non-null.
        View root = inflater.inflate(R.layout.popup_shop_voucher_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupShopVoucherSuccessBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is set before each lookup so the break carries the failing id. If info_tv exists but
        // okTv does not, the message names okTv.
        missingId: {
            id = R.id.info_tv;
            TextView infoTv = ViewBindings.findChildViewById(rootView, id);
            if (infoTv == null) {
                break missingId;
            }

            id = R.id.okTv;
            TextView okTv = ViewBindings.findChildViewById(rootView, id);
            if (okTv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PopupShopVoucherSuccessBinding((ConstraintLayout) rootView, infoTv, okTv);
        }
        // Resolves the failing id to its resource name so the NullPointerException identifies the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
