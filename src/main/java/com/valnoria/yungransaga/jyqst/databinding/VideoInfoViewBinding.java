/*
 * Binds a LinearLayout-rooted layout holding three TextViews under code_rate_tv, delay_tv and
 * lost_package_tv. bind looks them up in that fixed order, stops at the first absent one and
 * reports its resource name. The inflate overloads create video_info_view, optionally add it to a
 * parent, then call bind.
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

public final class VideoInfoViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView codeRateText;

  @NonNull
  public final TextView delayText;

  @NonNull
  public final TextView lostPackageText;

  public VideoInfoViewBinding(@NonNull LinearLayout rootView, @NonNull TextView codeRateText,
      @NonNull TextView delayText, @NonNull TextView lostPackageText) {
    this.rootView = rootView;
    this.codeRateText = codeRateText;
    this.delayText = delayText;
    this.lostPackageText = lostPackageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Example: with code_rate_tv present but delay_tv absent, id holds R.id.delay_tv at the break
   * and lost_package_tv is never searched. The message names delay_tv even if lost_package_tv is
   * also missing.
   */
  @NonNull
  public static VideoInfoViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.code_rate_tv;
      TextView codeRateText = ViewBindings.findChildViewById(rootView, id);
      if (codeRateText == null) {
        break missingId;
      }

      id = R.id.delay_tv;
      TextView delayText = ViewBindings.findChildViewById(rootView, id);
      if (delayText == null) {
        break missingId;
      }

      id = R.id.lost_package_tv;
      TextView lostPackageText = ViewBindings.findChildViewById(rootView, id);
      if (lostPackageText == null) {
        break missingId;
      }

      // Every field is non-null here, because each null lookup leaves the block first.
      return new VideoInfoViewBinding((LinearLayout) rootView, codeRateText, delayText,
          lostPackageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VideoInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at inflation. attachToParent true adds the root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.video_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
