/*
 * Binds the layout_soft_input layout: a LinearLayout root holding a TextView under complete_tv and
 * an EditText under keyboard_input_et. The root is exposed twice, as rootView and as root. bind
 * resolves only the two children and throws with the first missing id.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class LayoutSoftInputBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView completeTv;

  @NonNull
  public final EditText keyboardInputEt;

  /**
   * Same instance as rootView, taken from a single cast in bind.
   */
  @NonNull
  public final LinearLayout root;

  public LayoutSoftInputBinding(@NonNull LinearLayout rootView, @NonNull TextView completeTv,
      @NonNull EditText keyboardInputEt, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.completeTv = completeTv;
    this.keyboardInputEt = keyboardInputEt;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSoftInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSoftInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params. The root is
    // added to parent below when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.layout_soft_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSoftInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.complete_tv;
      TextView completeTv = ViewBindings.findChildViewById(rootView, id);
      if (completeTv == null) {
        break missingId;
      }

      id = R.id.keyboard_input_et;
      EditText keyboardInputEt = ViewBindings.findChildViewById(rootView, id);
      if (keyboardInputEt == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a missing child is reported before a wrong root type
      // is. With both children present and a root that is not a LinearLayout, this line throws
      // ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      return new LayoutSoftInputBinding(root, completeTv, keyboardInputEt, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
