/*
 * Binds the views of the dialog_custom_downloading layout, a ConstraintLayout root holding a
 * ContentLoadingProgressBar, a FrameLayout and a TextView, into one object with typed fields.
 * Either inflate overload creates the view tree and hands its root to bind. bind looks up each
 * child by id, then either builds the binding or throws an exception naming the first id it could
 * not find.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class DialogCustomDownloadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar pb;

  @NonNull
  public final FrameLayout pbFl;

  @NonNull
  public final TextView tvProgress;

  public DialogCustomDownloadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar pb, @NonNull FrameLayout pbFl,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.pb = pb;
    this.pbFl = pbFl;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it, while false keeps the
    // root from being attached. Attaching happens below only when asked, and then parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.dialog_custom_downloading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomDownloadingBinding bind(@NonNull View rootView) {
    int id;
    // The id variable always holds the id currently being looked up, so breaking out of this block
    // leaves the missing one in it. For example, if pb is found but pb_fl is not, the exception
    // names pb_fl and tv_progress is never searched.
    missingId: {
      id = R.id.pb;
      ContentLoadingProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.pb_fl;
      FrameLayout pbFl = ViewBindings.findChildViewById(rootView, id);
      if (pbFl == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new DialogCustomDownloadingBinding((ConstraintLayout) rootView, pb, pbFl, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
