/*
 * Binds the game_remaining_time_view layout: a LinearLayout root holding an ImageView and a
 * TextView. The root doubles as remainingTimeContainer, so two of the four fields point at one
 * view. Inflation goes through bind, which resolves the two children by id and throws naming the
 * first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class GameRemainingTimeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as ImageView, matching the view stored under id getTimeTv.
   */
  @NonNull
  public final ImageView getTimeTv;

  @NonNull
  public final LinearLayout remainingTimeContainer;

  @NonNull
  public final TextView remainingTimeTv;

  public GameRemainingTimeViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView getTimeTv,
      @NonNull LinearLayout remainingTimeContainer, @NonNull TextView remainingTimeTv) {
    this.rootView = rootView;
    this.getTimeTv = getTimeTv;
    this.remainingTimeContainer = remainingTimeContainer;
    this.remainingTimeTv = remainingTimeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameRemainingTimeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameRemainingTimeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.game_remaining_time_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameRemainingTimeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.getTimeTv;
      ImageView getTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (getTimeTv == null) {
        break missingId;
      }

      // The root is cast only after the first lookup. If getTimeTv is missing, the error is the
      // missing-view NullPointerException even when the root is not a LinearLayout; a wrong root
      // type raises ClassCastException only once that child has been found.
      LinearLayout remainingTimeContainer = (LinearLayout) rootView;

      id = R.id.remainingTimeTv;
      TextView remainingTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (remainingTimeTv == null) {
        break missingId;
      }

      // The same LinearLayout is passed as both rootView and remainingTimeContainer.
      return new GameRemainingTimeViewBinding(remainingTimeContainer, getTimeTv,
          remainingTimeContainer, remainingTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
