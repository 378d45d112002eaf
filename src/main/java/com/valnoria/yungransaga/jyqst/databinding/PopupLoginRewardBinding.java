/*
 * Gives typed access to the views of the popup_login_reward layout. The inflate overloads create
 * that layout and pass its root to bind. bind looks up the content_ll, time_tv, title_tv and
 * unite_tv children in that order and builds the binding only when all of them exist. rootLayout
 * and rootContainer end up referring to the same root view.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupLoginRewardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentLl;

    /**
     * Not a looked-up child: bind fills it with the root view itself, so it is the same object
     * that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView uniteTv;

    @NonNull
    public final ConstraintLayout rootLayout;

    public PopupLoginRewardBinding(@NonNull final ConstraintLayout rootLayout,
                                   @NonNull final LinearLayout contentLl,
                                   @NonNull final ConstraintLayout rootContainer,
                                   @NonNull final TextView timeTv, @NonNull final TextView titleTv,
                                   @NonNull final TextView uniteTv) {
        this.rootLayout = rootLayout;
        this.contentLl = contentLl;
        this.rootContainer = rootContainer;
        this.timeTv = timeTv;
        this.titleTv = titleTv;
        this.uniteTv = uniteTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PopupLoginRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupLoginRewardBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only to give the root layout params. Attaching is done by hand
        // below so that bind receives the popup's root. A true attachToParent requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.popup_login_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupLoginRewardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is assigned before every lookup, so on a break it still holds the id that found
        // nothing. If content_ll and time_tv exist but title_tv does not, the message names
        // title_tv.
        missingId: {
            id = R.id.content_ll;
            LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
            if (contentLl == null) {
                break missingId;
            }

            // Needs no lookup and cannot be missing; a root that is not a ConstraintLayout throws
            // ClassCastException here, before time_tv, title_tv and unite_tv are checked.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.time_tv;
            TextView timeTv = ViewBindings.findChildViewById(rootView, id);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.unite_tv;
            TextView uniteTv = ViewBindings.findChildViewById(rootView, id);
            if (uniteTv == null) {
                break missingId;
            }

            return new PopupLoginRewardBinding((ConstraintLayout) rootView, contentLl, rootContainer,
                    timeTv, titleTv, uniteTv);
        }
        // Converts the id to its resource name so that the exception identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
