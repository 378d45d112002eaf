/*
 * Holds typed references to the views of the popup_common_center layout: a ConstraintLayout root
 * with title, tips, content, long content, ok, cancel and close views. Callers either inflate the
 * layout through one of the inflate overloads or pass an already inflated root to bind, and both
 * paths end in bind. bind resolves every child by id and throws if any is absent, so a built
 * binding never holds a null field. The fields are final, so a binding keeps pointing at the view
 * tree it was built from.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class PopupCommonCenterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final ImageView closeImg;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView longContentTv;

  @NonNull
  public final TextView okTv;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView titleTv;

  public PopupCommonCenterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelTv,
      @NonNull ImageView closeImg, @NonNull LinearLayout contentLl, @NonNull TextView contentTv,
      @NonNull TextView longContentTv, @NonNull TextView okTv,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tipsTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.closeImg = closeImg;
    this.contentLl = contentLl;
    this.contentTv = contentTv;
    this.longContentTv = longContentTv;
    this.okTv = okTv;
    this.rootLayout = rootLayout;
    this.tipsTv = tipsTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCommonCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached; the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCommonCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout params for the root while the add stays under
    // this method's control; when attachToParent is true, parent must be non-null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.popup_common_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCommonCenterBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.cancelTv;
      // findChildViewById returns the view as the declared type, so a view with this id but of
      // another class makes the assignment throw ClassCastException instead of reaching the null
      // check.
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.close_img;
      ImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.contentLl;
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.longContentTv;
      TextView longContentTv = ViewBindings.findChildViewById(rootView, id);
      if (longContentTv == null) {
        break missingId;
      }

      id = R.id.okTv;
      TextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      // A ClassCastException here means the root of the inflated layout is not a ConstraintLayout,
      // even if every child lookup so far succeeded.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tipsTv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new PopupCommonCenterBinding((ConstraintLayout) rootView, cancelTv, closeImg, contentLl,
          contentTv, longContentTv, okTv, rootLayout, tipsTv, titleTv);
    }
    // Reached only through a break, with id holding the first id in lookup order that was not
    // found; for example, if both okTv and titleTv are absent, the message names okTv's resource,
    // since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
