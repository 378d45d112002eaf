/*
 * Holds the views of the popup_play_time_warning layout: a close image and four TextViews under a
 * ConstraintLayout root. The inflate overloads create the layout and call bind. bind resolves the
 * children in the order close_img, message_tv, play_time_info, recharge_qsb_tv, shop_cwk_tv. It
 * either returns a complete binding or throws, naming the first child that is absent.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupPlayTimeWarningBinding implements ViewBinding {
    @NonNull
    public final ImageView closeImg;

    @NonNull
    public final TextView messageTv;

    @NonNull
    public final TextView playTimeInfo;

    @NonNull
    public final TextView rechargeQsbTv;

    @NonNull
    public final TextView shopCwkTv;

    /**
     * Returned by getRoot; this is the view to add to a window or container.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    public PopupPlayTimeWarningBinding(@NonNull final ConstraintLayout rootLayout,
                                       @NonNull final ImageView closeImg,
                                       @NonNull final TextView messageTv,
                                       @NonNull final TextView playTimeInfo,
                                       @NonNull final TextView rechargeQsbTv,
                                       @NonNull final TextView shopCwkTv) {
        this.rootLayout = rootLayout;
        this.closeImg = closeImg;
        this.messageTv = messageTv;
        this.playTimeInfo = playTimeInfo;
        this.rechargeQsbTv = rechargeQsbTv;
        this.shopCwkTv = shopCwkTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupPlayTimeWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPlayTimeWarningBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent supplies layout params only. Adding the root manually afterwards keeps bind
        // working on the popup's root, and attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.popup_play_time_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPlayTimeWarningBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The labelled block lets every failed lookup jump to one error path while id still names
        // the failing view. With close_img and message_tv present but play_time_info absent, the
        // message names play_time_info and the last two ids are never searched.
        missingId: {
            id = R.id.close_img;
            ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
            if (closeImg == null) {
                break missingId;
            }

            id = R.id.message_tv;
            TextView messageTv = ViewBindings.findChildViewById(rootView, id);
            if (messageTv == null) {
                break missingId;
            }

            id = R.id.play_time_info;
            TextView playTimeInfo = ViewBindings.findChildViewById(rootView, id);
            if (playTimeInfo == null) {
                break missingId;
            }

            id = R.id.recharge_qsb_tv;
            TextView rechargeQsbTv = ViewBindings.findChildViewById(rootView, id);
            if (rechargeQsbTv == null) {
                break missingId;
            }

            id = R.id.shop_cwk_tv;
            TextView shopCwkTv = ViewBindings.findChildViewById(rootView, id);
            if (shopCwkTv == null) {
                break missingId;
            }

            // Because of the root cast, a root of any type other than ConstraintLayout fails here
            // with ClassCastException even when every child exists.
            return new PopupPlayTimeWarningBinding((ConstraintLayout) rootView, closeImg, messageTv,
                    playTimeInfo, rechargeQsbTv, shopCwkTv);
        }
        // getResourceName gives the id's full resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
