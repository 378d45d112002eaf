/*
 * Wraps the popup_new_guide layout, whose only bound view is its FrameLayout root. inflate creates
 * the layout and bind wraps it without any child lookups, so both fields refer to the same root
 * view.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupNewGuideBinding implements ViewBinding {
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final FrameLayout rootFrame;

    public PopupNewGuideBinding(@NonNull final FrameLayout rootFrame,
                                @NonNull final FrameLayout contentFrame) {
        this.rootFrame = rootFrame;
        this.contentFrame = contentFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static PopupNewGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupNewGuideBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root to the parent afterwards when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_new_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupNewGuideBinding bind(@NonNull View rootView) {
        // With no child lookups there is no missing-id path, so a null root is the only case
        // reported here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root itself, cast to FrameLayout; a root of another type throws ClassCastException.
        FrameLayout contentFrame = (FrameLayout) rootView;

        return new PopupNewGuideBinding((FrameLayout) rootView, contentFrame);
    }
}
