/*
 * Holds direct references to the views of the popup_login_phone_verify layout, so callers can
 * reach them without repeated lookups. Either inflate overload builds the layout and passes its
 * root to bind. bind finds each required child by id and stops at the first one that is absent.
 * Otherwise it hands all eight views and the root to the constructor. The fields are final, so the
 * binding always refers to the views found at bind time.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupLoginPhoneVerifyBinding implements ViewBinding {
    @NonNull
    public final ImageView backImg;

    @NonNull
    public final TextView getVcodeTv;

    @NonNull
    public final ImageView ivAgreementLevel;

    @NonNull
    public final TextView loginTv;

    @NonNull
    public final EditText phoneEt;

    @NonNull
    public final TextView remarkTv;

    @NonNull
    public final EditText vcodeEt;

    @NonNull
    public final LinearLayout vcodeLl;

    /**
     * Returned by getRoot; bind casts the given root to ConstraintLayout, so a root of any other
     * type throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Stores the views as given without checking them; the non-null fields are guaranteed only for
     * instances built by bind, which rejects any absent view first.
     */
    public PopupLoginPhoneVerifyBinding(@NonNull final ConstraintLayout rootLayout,
                                        @NonNull final ImageView backImg,
                                        @NonNull final TextView getVcodeTv,
                                        @NonNull final ImageView ivAgreementLevel,
                                        @NonNull final TextView loginTv,
                                        @NonNull final EditText phoneEt,
                                        @NonNull final TextView remarkTv,
                                        @NonNull final EditText vcodeEt,
                                        @NonNull final LinearLayout vcodeLl) {
        this.rootLayout = rootLayout;
        this.backImg = backImg;
        this.getVcodeTv = getVcodeTv;
        this.ivAgreementLevel = ivAgreementLevel;
        this.loginTv = loginTv;
        this.phoneEt = phoneEt;
        this.remarkTv = remarkTv;
        this.vcodeEt = vcodeEt;
        this.vcodeLl = vcodeLl;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupLoginPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupLoginPhoneVerifyBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true: passing parent still lets the
        // inflater build layout params for the root, and adding it separately keeps the popup's
        // own root flowing into bind. A true attachToParent needs a non-null parent, since addView
        // is called on it.
        View root = inflater.inflate(R.layout.popup_login_phone_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupLoginPhoneVerifyBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the view that failed.
        // With back_img present but get_vcode_tv absent, the block exits after the second lookup
        // with id equal to R.id.get_vcode_tv, and the later views are never searched.
        missingId: {
            id = R.id.back_img;
            ImageView backImg = ViewBindings.findChildViewById(rootView, id);
            if (backImg == null) {
                break missingId;
            }

            id = R.id.get_vcode_tv;
            TextView getVcodeTv = ViewBindings.findChildViewById(rootView, id);
            if (getVcodeTv == null) {
                break missingId;
            }

            id = R.id.iv_agreement_level;
            ImageView ivAgreementLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivAgreementLevel == null) {
                break missingId;
            }

            id = R.id.login_tv;
            TextView loginTv = ViewBindings.findChildViewById(rootView, id);
            if (loginTv == null) {
                break missingId;
            }

            id = R.id.phone_et;
            EditText phoneEt = ViewBindings.findChildViewById(rootView, id);
            if (phoneEt == null) {
                break missingId;
            }

            id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
            if (remarkTv == null) {
                break missingId;
            }

            id = R.id.vcode_et;
            EditText vcodeEt = ViewBindings.findChildViewById(rootView, id);
            if (vcodeEt == null) {
                break missingId;
            }

            id = R.id.vcode_ll;
            LinearLayout vcodeLl = ViewBindings.findChildViewById(rootView, id);
            if (vcodeLl == null) {
                break missingId;
            }

            return new PopupLoginPhoneVerifyBinding((ConstraintLayout) rootView, backImg, getVcodeTv,
                    ivAgreementLevel, loginTv, phoneEt, remarkTv, vcodeEt, vcodeLl);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the
        // NullPointerException message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
