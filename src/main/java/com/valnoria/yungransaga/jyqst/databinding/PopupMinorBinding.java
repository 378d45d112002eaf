/*
 * Binds the popup_minor layout. The two message TextViews, okTv and titleTv are found once and
 * kept as final fields alongside the ConstraintLayout root. inflate creates the layout and
 * forwards its root to bind. bind checks the children in the order the fields are declared and
 * fails fast with the name of the first one that is absent.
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

public final class PopupMinorBinding implements ViewBinding {
    @NonNull
    public final TextView minorMessageTv01;

    @NonNull
    public final TextView minorMessageTv02;

    @NonNull
    public final TextView okTv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Keeps the views exactly as passed; nothing here checks them, so any caller other than bind
     * must supply real views.
     */
    public PopupMinorBinding(@NonNull final ConstraintLayout rootLayout,
                             @NonNull final TextView minorMessageTv01,
                             @NonNull final TextView minorMessageTv02,
                             @NonNull final TextView okTv, @NonNull final TextView titleTv) {
        this.rootLayout = rootLayout;
        this.minorMessageTv01 = minorMessageTv01;
        this.minorMessageTv02 = minorMessageTv02;
        this.okTv = okTv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupMinorBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent: the root is not attached and gets no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupMinorBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the returned root is the popup's own view. When
        // attachToParent is true, the root is added to the parent afterwards, and that parent must
        // then be non-null.
        View root = inflater.inflate(R.layout.popup_minor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupMinorBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Each lookup first stores its id, so a break carries out the id that failed. If
        // minor_message_tv_02 is absent, the block exits after the second lookup, and okTv and
        // title_tv are never searched.
        missingId: {
            id = R.id.minor_message_tv_01;
            TextView minorMessageTv01 = ViewBindings.findChildViewById(rootView, id);
            if (minorMessageTv01 == null) {
                break missingId;
            }

            id = R.id.minor_message_tv_02;
            TextView minorMessageTv02 = ViewBindings.findChildViewById(rootView, id);
            if (minorMessageTv02 == null) {
                break missingId;
            }

            id = R.id.okTv;
            TextView okTv = ViewBindings.findChildViewById(rootView, id);
            if (okTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            return new PopupMinorBinding((ConstraintLayout) rootView, minorMessageTv01, minorMessageTv02,
                    okTv, titleTv);
        }
        // The message reports the resolved resource name of the missing view, not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
