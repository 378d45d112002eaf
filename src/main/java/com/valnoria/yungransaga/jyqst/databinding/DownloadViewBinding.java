/*
 * Binds the download_view layout, whose ConstraintLayout root holds an ImageView, a Lottie
 * animation view and a TextView, and exposes them as fields. inflate builds the view tree, and
 * bind resolves the three children by id, throwing with the first unresolved id.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valnoria.yungransaga.jyqst.R;

public final class DownloadViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView apkImage;

  @NonNull
  public final LottieAnimationView downloadLottieView;

  @NonNull
  public final TextView sizeText;

  /**
   * Parameter names follow the layout ids while the fields use shorter names: download_apk_img is
   * stored in apkImage and download_size_tv in sizeText.
   */
  public DownloadViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downloadApkImg, @NonNull LottieAnimationView downloadLottieView,
      @NonNull TextView downloadSizeTv) {
    this.rootView = rootView;
    this.apkImage = downloadApkImg;
    this.downloadLottieView = downloadLottieView;
    this.sizeText = downloadSizeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent. When attachToParent is true the root is added afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.download_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves the failing id for the
    // message. With download_lottie_view absent, for instance, the block stops there and
    // download_size_tv is never looked up.
    missingId: {
      id = R.id.download_apk_img;
      ImageView downloadApkImg = ViewBindings.findChildViewById(rootView, id);
      if (downloadApkImg == null) {
        break missingId;
      }

      id = R.id.download_lottie_view;
      LottieAnimationView downloadLottieView = ViewBindings.findChildViewById(rootView, id);
      if (downloadLottieView == null) {
        break missingId;
      }

      id = R.id.download_size_tv;
      TextView downloadSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadSizeTv == null) {
        break missingId;
      }

      return new DownloadViewBinding((ConstraintLayout) rootView, downloadApkImg, downloadLottieView,
          downloadSizeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
