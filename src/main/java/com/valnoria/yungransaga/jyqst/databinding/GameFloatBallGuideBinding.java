/*
 * Binds the game_float_ball_guide layout, a LinearLayout root with one FrameLayout child under id
 * highligh_fl, exposed as the field highligh. The inflate overloads build the view tree and pass
 * its root to bind. bind throws a NullPointerException naming highligh_fl if that child is absent.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class GameFloatBallGuideBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout highligh;

  public GameFloatBallGuideBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout highligh) {
    this.rootView = rootView;
    this.highligh = highligh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameFloatBallGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameFloatBallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Adding the root to it happens in the next
    // step and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.game_float_ball_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameFloatBallGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.highligh_fl;
      FrameLayout highligh = ViewBindings.findChildViewById(rootView, id);
      if (highligh == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException, even
      // though the child was found.
      return new GameFloatBallGuideBinding((LinearLayout) rootView, highligh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
