/*
 * Binds the activity_game layout, a FrameLayout root holding a CloudGameView, a loading
 * FrameLayout and a VideoInfoView, and exposes those views as typed final fields. inflate builds
 * the tree and calls bind. bind finds the three ids in order and creates the binding only if all
 * of them exist. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.gransaga.sttx.cloud.view.CloudGameView;
import com.valnoria.gransaga.sttx.cloud.view.VideoInfoView;
import com.valnoria.yungransaga.jyqst.R;

public final class ActivityGameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CloudGameView cloudGameView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final VideoInfoView videoInfoView;

  /**
   * The view found under id game_loading_view arrives here as gameLoadingView and is stored as
   * loadingContainer.
   */
  public ActivityGameBinding(@NonNull FrameLayout rootView, @NonNull CloudGameView cloudGameView,
      @NonNull FrameLayout gameLoadingView, @NonNull VideoInfoView videoInfoView) {
    this.rootView = rootView;
    this.cloudGameView = cloudGameView;
    this.loadingContainer = gameLoadingView;
    this.videoInfoView = videoInfoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here; attaching waits for the addView below,
    // so attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id of the view that
    // came back null.
    missingId: {
      id = R.id.cloud_game_view;
      CloudGameView cloudGameView = ViewBindings.findChildViewById(rootView, id);
      if (cloudGameView == null) {
        break missingId;
      }

      id = R.id.game_loading_view;
      FrameLayout gameLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (gameLoadingView == null) {
        break missingId;
      }

      id = R.id.video_info_view;
      VideoInfoView videoInfoView = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityGameBinding((FrameLayout) rootView, cloudGameView, gameLoadingView,
          videoInfoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
