/*
 * Binds the activity_qrcode_scan layout: a camera PreviewView, a ViewfinderView overlay and three
 * ImageViews for back, flashlight and photo, all under a ConstraintLayout root. inflate builds the
 * tree and calls bind. bind looks up the five ids in order and builds the binding only if all are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;
import com.king.view.viewfinderview.ViewfinderView;

public final class ActivityQrcodeScanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final ImageView flashlightImg;

  @NonNull
  public final ImageView photoImg;

  /**
   * A CameraX PreviewView; the binding connects no camera to it, so it shows no frames until a
   * Preview use case targets it.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * Typed as the external ViewfinderView class, so bind throws ClassCastException if the view with
   * id viewfinderView is of another class.
   */
  @NonNull
  public final ViewfinderView viewfinderView;

  public ActivityQrcodeScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImg,
      @NonNull ImageView flashlightImg, @NonNull ImageView photoImg,
      @NonNull PreviewView previewView, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.flashlightImg = flashlightImg;
    this.photoImg = photoImg;
    this.previewView = previewView;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root params come from parent when one is given, but attaching waits for the addView below;
    // with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_qrcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeScanBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so after a break the message names the view that came back null.
    // For example, if photo_img is missing, back_img and flashlight_img were found and the error
    // names photo_img.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.flashlight_img;
      ImageView flashlightImg = ViewBindings.findChildViewById(rootView, id);
      if (flashlightImg == null) {
        break missingId;
      }

      id = R.id.photo_img;
      ImageView photoImg = ViewBindings.findChildViewById(rootView, id);
      if (photoImg == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      return new ActivityQrcodeScanBinding((ConstraintLayout) rootView, backImg, flashlightImg,
          photoImg, previewView, viewfinderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
