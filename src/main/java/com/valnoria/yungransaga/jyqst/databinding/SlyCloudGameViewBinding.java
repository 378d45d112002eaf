/*
 * Binds a layout that holds two ViewStub placeholders to typed fields, either by looking them up
 * under an existing root or by inflating the layout straight into a parent. bind checks each
 * required id in turn and reports the first absent one. inflate needs a non-null parent because
 * that parent becomes the root.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class SlyCloudGameViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ViewStub pcViewStub;

  @NonNull
  public final ViewStub pgViewStub;

  public SlyCloudGameViewBinding(@NonNull View rootView, @NonNull ViewStub pcViewStub,
      @NonNull ViewStub pgViewStub) {
    this.rootView = rootView;
    this.pcViewStub = pcViewStub;
    this.pgViewStub = pgViewStub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up the pc stub before the pg stub, so when both are absent the exception names the pc
   * stub's id.
   */
  @NonNull
  public static SlyCloudGameViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.pc_view_stub;
      ViewStub pcViewStub = ViewBindings.findChildViewById(rootView, id);
      if (pcViewStub == null) {
        break missingId;
      }

      id = R.id.pg_view_stub;
      ViewStub pgViewStub = ViewBindings.findChildViewById(rootView, id);
      if (pgViewStub == null) {
        break missingId;
      }

      return new SlyCloudGameViewBinding(rootView, pcViewStub, pgViewStub);
    }
    // The id captured at the break is turned into its resource name, in the package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SlyCloudGameViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why parent itself
    // is bound next rather than a new view.
    inflater.inflate(R.layout.sly_cloud_game_view, parent);
    return bind(parent);
  }
}
