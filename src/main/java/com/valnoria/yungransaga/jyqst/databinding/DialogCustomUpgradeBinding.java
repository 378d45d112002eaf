/*
 * Binds the dialog_custom_upgrade layout: a ConstraintLayout root with a ScrollView and four text
 * views, plus two more text views whose ids are versionchecklib_version_dialog_cancel and
 * versionchecklib_version_dialog_commit. Both inflate overloads funnel into bind, which resolves
 * the six children in a fixed order and throws on the first one missing.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;

public final class DialogCustomUpgradeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView VersionNameDesc;

  @NonNull
  public final ScrollView descScroll;

  @NonNull
  public final TextView upgradeDesc;

  @NonNull
  public final TextView upgradeDescTitle;

  /**
   * Field names shorten the layout ids: this one is bound to
   * versionchecklib_version_dialog_cancel, and the next one to
   * versionchecklib_version_dialog_commit.
   */
  @NonNull
  public final TextView versioncheckVersionDialogCancel;

  @NonNull
  public final TextView versioncheckVersionDialogCommit;

  public DialogCustomUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView VersionNameDesc, @NonNull ScrollView descScroll,
      @NonNull TextView upgradeDesc, @NonNull TextView upgradeDescTitle,
      @NonNull TextView versioncheckVersionDialogCancel,
      @NonNull TextView versioncheckVersionDialogCommit) {
    this.rootView = rootView;
    this.VersionNameDesc = VersionNameDesc;
    this.descScroll = descScroll;
    this.upgradeDesc = upgradeDesc;
    this.upgradeDescTitle = upgradeDescTitle;
    this.versioncheckVersionDialogCancel = versioncheckVersionDialogCancel;
    this.versioncheckVersionDialogCommit = versioncheckVersionDialogCommit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params and the root is not attached
    // there. When attachToParent is true it is added in the next step, which needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_custom_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves the failing id behind for the
    // message. For example, with upgradeDesc absent, the exception names upgradeDesc, and
    // upgradeDescTitle and the two versionchecklib views are never looked up.
    missingId: {
      id = R.id.VersionNameDesc;
      TextView VersionNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (VersionNameDesc == null) {
        break missingId;
      }

      id = R.id.descScroll;
      ScrollView descScroll = ViewBindings.findChildViewById(rootView, id);
      if (descScroll == null) {
        break missingId;
      }

      id = R.id.upgradeDesc;
      TextView upgradeDesc = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDesc == null) {
        break missingId;
      }

      id = R.id.upgradeDescTitle;
      TextView upgradeDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDescTitle == null) {
        break missingId;
      }

      id = R.id.versionchecklib_version_dialog_cancel;
      TextView versioncheckVersionDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (versioncheckVersionDialogCancel == null) {
        break missingId;
      }

      id = R.id.versionchecklib_version_dialog_commit;
      TextView versioncheckVersionDialogCommit = ViewBindings.findChildViewById(rootView, id);
      if (versioncheckVersionDialogCommit == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A layout whose root is not a
      // ConstraintLayout therefore fails here with ClassCastException rather than with the
      // missing-view message.
      return new DialogCustomUpgradeBinding((ConstraintLayout) rootView, VersionNameDesc,
          descScroll, upgradeDesc, upgradeDescTitle, versioncheckVersionDialogCancel,
          versioncheckVersionDialogCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
