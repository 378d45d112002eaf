/*
 * Binds the default_game_loading layout: a background ImageView, a FrameLayout, a
 * ContentLoadingProgressBar and a progress TextView under a ConstraintLayout root. inflate builds
 * the tree and calls bind. bind finds the four ids in order and builds the binding only if all of
 * them exist. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class DefaultGameLoadingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView mainBgImg;

  @NonNull
  public final FrameLayout pbFl;

  /**
   * Typed as ContentLoadingProgressBar, an AndroidX ProgressBar whose show and hide calls apply a
   * minimum delay and a minimum display time, so a brief load may never show it.
   */
  @NonNull
  public final ContentLoadingProgressBar progressSb;

  @NonNull
  public final TextView progressTv;

  public DefaultGameLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mainBgImg, @NonNull FrameLayout pbFl,
      @NonNull ContentLoadingProgressBar progressSb, @NonNull TextView progressTv) {
    this.rootView = rootView;
    this.mainBgImg = mainBgImg;
    this.pbFl = pbFl;
    this.progressSb = progressSb;
    this.progressTv = progressTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultGameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultGameLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.default_game_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultGameLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // main_bg_img is also an id bound in ActivityMainBinding; this lookup only searches this
      // layout's tree, so the two views are separate objects.
      id = R.id.main_bg_img;
      ImageView mainBgImg = ViewBindings.findChildViewById(rootView, id);
      if (mainBgImg == null) {
        break missingId;
      }

      id = R.id.pb_fl;
      FrameLayout pbFl = ViewBindings.findChildViewById(rootView, id);
      if (pbFl == null) {
        break missingId;
      }

      id = R.id.progress_sb;
      ContentLoadingProgressBar progressSb = ViewBindings.findChildViewById(rootView, id);
      if (progressSb == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view; a root that is not a ConstraintLayout
      // throws ClassCastException at the cast.
      return new DefaultGameLoadingBinding((ConstraintLayout) rootView, mainBgImg, pbFl,
          progressSb, progressTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
