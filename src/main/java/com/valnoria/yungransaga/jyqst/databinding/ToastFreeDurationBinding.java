/*
 * Gives typed access to a LinearLayout-rooted layout and its one TextView, found under
 * free_game_tv. inflate builds the view tree from toast_free_duration, optionally adds it to a
 * parent, then defers to bind. bind also works on a root inflated elsewhere, as long as it is a
 * LinearLayout holding that id.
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

public final class ToastFreeDurationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView freeGameText;

  public ToastFreeDurationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView freeGameText) {
    this.rootView = rootView;
    this.freeGameText = freeGameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If free_game_tv is absent, the resource name of that id goes into a NullPointerException, so
   * the caller sees which id the layout lacks.
   */
  @NonNull
  public static ToastFreeDurationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.free_game_tv;
      TextView freeGameText = ViewBindings.findChildViewById(rootView, id);
      if (freeGameText == null) {
        break missingId;
      }

      return new ToastFreeDurationBinding((LinearLayout) rootView, freeGameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToastFreeDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null since addView is called on it. With
   * false, a null parent is accepted and the root stays detached.
   */
  @NonNull
  public static ToastFreeDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast_free_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
