/*
 * Wraps a layout whose root is itself a SlyVideoView and exposes that view with its concrete type
 * through getRoot. The inflate overloads create the layout and hand the result to bind.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnoria.yungransaga.jyqst.R;
import com.valvavia.sly.android.sdk.view.SlyVideoView;

public final class SlyPcGameViewBinding implements ViewBinding {
  @NonNull
  public final SlyVideoView rootView;

  public SlyPcGameViewBinding(@NonNull SlyVideoView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SlyVideoView getRoot() {
    return rootView;
  }

  /**
   * There are no child lookups, so the cast is the only check, and a root of any other class fails
   * with ClassCastException.
   */
  @NonNull
  public static SlyPcGameViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SlyPcGameViewBinding((SlyVideoView) rootView);
  }

  @NonNull
  public static SlyPcGameViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlyPcGameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. attachToParent true then adds
    // the view explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.sly_pc_game_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
