/*
 * Wraps the float_ball_view layout, whose root FrameLayout is used as the ball itself. Both fields
 * therefore reference one view, and bind performs no child lookup.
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

public final class FloatBallViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView; anything done through either field acts on the same view.
   */
  @NonNull
  public final FrameLayout ball;

  public FloatBallViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout ball) {
    this.rootView = rootView;
    this.ball = ball;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatBallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatBallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_ball_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatBallViewBinding bind(@NonNull View rootView) {
    // With no child lookup, nothing else touches rootView before the cast, and casting null
    // succeeds, so without this check a null root would be stored silently. A non-null root that
    // is not a FrameLayout fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the ball container.
    FrameLayout ball = (FrameLayout) rootView;

    return new FloatBallViewBinding(ball, ball);
  }
}
