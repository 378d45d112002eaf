/*
 * Binds a LinearLayout-rooted layout whose root also serves as a container field, plus one
 * TextView found under total_hook_time. inflate creates top_duration_remind_view, optionally adds
 * it to a parent, and passes the root to bind. bind performs the casts and the single lookup.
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

public final class TopDurationRemindViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * bind sets this to the same object as rootView, cast from the root it is given.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView totalHookTimeText;

  public TopDurationRemindViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView totalHookTimeText) {
    this.rootView = rootView;
    this.container = container;
    this.totalHookTimeText = totalHookTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopDurationRemindViewBinding bind(@NonNull View rootView) {
    // The root layout is also bound as the container view.
    LinearLayout container = (LinearLayout) rootView;

    // The root cast above runs before any lookup, so a root of another class throws
    // ClassCastException even when total_hook_time exists.
    int id;
    missingId: {
      id = R.id.total_hook_time;
      TextView totalHookTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalHookTimeText == null) {
        break missingId;
      }

      return new TopDurationRemindViewBinding((LinearLayout) rootView, container,
          totalHookTimeText);
    }
    // Reached only when total_hook_time is absent, since it is the single id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TopDurationRemindViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopDurationRemindViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if present, only provides layout params here. Attaching is left to the
    // attachToParent branch, which needs parent non-null.
    View root = inflater.inflate(R.layout.top_duration_remind_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
