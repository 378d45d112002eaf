/*
 * Binds the popup_line_up layout: a ConstraintLayout root holding an exit text, a Lottie animation
 * view and two queue text views. Both inflate overloads route through bind, which resolves the
 * four children by id in order and throws on the first one missing, so a built binding never holds
 * a null field.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valnoria.yungransaga.jyqst.R;

public final class PopupLineUpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView exitSortTv;

  /**
   * Filled from the layout id iv_lottie_animation_view, just as queueNameTv and queueNumberTv come
   * from queue_name and queue_number; the constructor parameters follow the ids, not the fields.
   */
  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final TextView queueNameTv;

  @NonNull
  public final TextView queueNumberTv;

  public PopupLineUpBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exitSortTv,
      @NonNull LottieAnimationView ivLottieAnimationView, @NonNull TextView queueName,
      @NonNull TextView queueNumber) {
    this.rootView = rootView;
    this.exitSortTv = exitSortTv;
    this.lottieAnimationView = ivLottieAnimationView;
    this.queueNameTv = queueName;
    this.queueNumberTv = queueNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLineUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLineUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching; when attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.popup_line_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLineUpBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.exit_sort_tv;
      TextView exitSortTv = ViewBindings.findChildViewById(rootView, id);
      if (exitSortTv == null) {
        break missingId;
      }

      id = R.id.iv_lottie_animation_view;
      // The element with this id must be a LottieAnimationView or a subclass, or the assignment
      // throws ClassCastException.
      LottieAnimationView ivLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (ivLottieAnimationView == null) {
        break missingId;
      }

      id = R.id.queue_name;
      TextView queueName = ViewBindings.findChildViewById(rootView, id);
      if (queueName == null) {
        break missingId;
      }

      id = R.id.queue_number;
      TextView queueNumber = ViewBindings.findChildViewById(rootView, id);
      if (queueNumber == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups succeed.
      return new PopupLineUpBinding((ConstraintLayout) rootView, exitSortTv, ivLottieAnimationView,
          queueName, queueNumber);
    }
    // For example, if only queue_number is absent, three lookups succeed, the fourth breaks out,
    // and the message names queue_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
