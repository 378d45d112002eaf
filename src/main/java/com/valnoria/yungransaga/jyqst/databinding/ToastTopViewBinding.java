/*
 * Binds a LinearLayout-rooted layout to a circular icon and a text label, looked up under
 * toast_icon and toast_text. bind checks the two ids in that order and stops at the first absent
 * one. inflate creates toast_top_view, optionally adds it to a parent, and then binds it.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;
import com.valvavia.sly.android.sdk.view.CircleImageView;

public final class ToastTopViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView toastIcon;

  @NonNull
  public final TextView toastText;

  public ToastTopViewBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView toastIcon,
      @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Example: if toast_icon is found but toast_text is not, id still holds R.id.toast_text at the
   * break, so the message names toast_text.
   */
  @NonNull
  public static ToastTopViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.toast_icon;
      // The lookup result is assigned as a CircleImageView, so a view under toast_icon of another
      // class fails here with ClassCastException.
      CircleImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      return new ToastTopViewBinding((LinearLayout) rootView, toastIcon, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToastTopViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastTopViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params, and addView below does any
    // attaching.
    View root = inflater.inflate(R.layout.toast_top_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
