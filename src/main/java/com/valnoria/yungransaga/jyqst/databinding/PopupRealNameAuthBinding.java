/*
 * Binds the popup_real_name_auth layout: two EditText inputs, a message TextView, an ok TextView
 * and an ImageView held in cancelTv. inflate creates the layout and passes its root to bind. bind
 * looks each child up by id. It stops at the first missing one with a NullPointerException
 * carrying that view's resource name; otherwise it builds the binding around the ConstraintLayout
 * root.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupRealNameAuthBinding implements ViewBinding {
    /**
     * Typed as ImageView although its name ends in Tv; bind assigns the cancel_tv lookup to an
     * ImageView, so a view of another type there throws ClassCastException.
     */
    @NonNull
    public final ImageView cancelTv;

    @NonNull
    public final EditText cardIdEt;

    @NonNull
    public final TextView messageTv;

    @NonNull
    public final TextView okTv;

    @NonNull
    public final EditText realNameEt;

    @NonNull
    public final ConstraintLayout rootLayout;

    public PopupRealNameAuthBinding(@NonNull final ConstraintLayout rootLayout,
                                    @NonNull final ImageView cancelTv,
                                    @NonNull final EditText cardIdEt,
                                    @NonNull final TextView messageTv,
                                    @NonNull final TextView okTv,
                                    @NonNull final EditText realNameEt) {
        this.rootLayout = rootLayout;
        this.cancelTv = cancelTv;
        this.cardIdEt = cardIdEt;
        this.messageTv = messageTv;
        this.okTv = okTv;
        this.realNameEt = realNameEt;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupRealNameAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupRealNameAuthBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToRoot is fixed to false; the root is added separately below so that bind gets the
        // popup root, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_real_name_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupRealNameAuthBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is written before each lookup, so the break leaves it naming the failing view. If
        // cancel_tv, card_id_et and message_tv exist but ok_tv does not, the message names ok_tv
        // and real_name_et is never looked up.
        missingId: {
            id = R.id.cancel_tv;
            ImageView cancelTv = ViewBindings.findChildViewById(rootView, id);
            if (cancelTv == null) {
                break missingId;
            }

            id = R.id.card_id_et;
            EditText cardIdEt = ViewBindings.findChildViewById(rootView, id);
            if (cardIdEt == null) {
                break missingId;
            }

            id = R.id.message_tv;
            TextView messageTv = ViewBindings.findChildViewById(rootView, id);
            if (messageTv == null) {
                break missingId;
            }

            id = R.id.ok_tv;
            TextView okTv = ViewBindings.findChildViewById(rootView, id);
            if (okTv == null) {
                break missingId;
            }

            id = R.id.real_name_et;
            EditText realNameEt = ViewBindings.findChildViewById(rootView, id);
            if (realNameEt == null) {
                break missingId;
            }

            return new PopupRealNameAuthBinding((ConstraintLayout) rootView, cancelTv, cardIdEt,
                    messageTv, okTv, realNameEt);
        }
        // Reports the resource name rather than the raw integer, so the failing view can be read
        // from the stack trace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
