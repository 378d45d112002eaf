/*
 * Gives typed access to the 34 child views of the popup_float_ball layout and to its LinearLayout
 * root, named for the avatar, hook timing and end-hook controls, network signal and quality
 * options, recharge and menu entries. The two inflate overloads build the tree from
 * R.layout.popup_float_ball and hand it to bind, and bind can also be called directly on a tree
 * inflated elsewhere. bind checks each child in a fixed order. It either builds the binding with
 * all of them or throws naming the first missing id, so a constructed instance never holds a null
 * field.
 */
package com.valnoria.yungransaga.jyqst.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valnoria.yungransaga.jyqst.R;
import com.valvavia.sly.android.sdk.view.CircleImageView;

public final class PopupFloatBallBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Several field names differ from their layout ids: this one comes from alreadyHookDuration,
   * currentTimeTv from current_time and setHookTimeTv from set_hook_time, so search by id when
   * tracing a field back to the layout.
   */
  @NonNull
  public final TextView alreadyHookDurationTv;

  /**
   * CircleImageView is a custom view class, so the layout element with id avatar_img must be that
   * class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView avatarImg;

  @NonNull
  public final TextView backHomeTv;

  @NonNull
  public final TextView canHookDurationTv;

  /**
   * Typed as plain View, so the close_view element may be any view class without breaking bind.
   */
  @NonNull
  public final View closeView;

  @NonNull
  public final TextView currentTimeTv;

  @NonNull
  public final LinearLayout endHookLl;

  @NonNull
  public final TextView endHookTipsTv;

  @NonNull
  public final TextView endHookTv;

  @NonNull
  public final TextView freeTimeTv;

  @NonNull
  public final ImageView gameOptHideFbSwitch;

  @NonNull
  public final TextView helpCenterTv;

  @NonNull
  public final TextView hookEndInfoTv;

  @NonNull
  public final TextView hookInfoTv;

  @NonNull
  public final ImageView minusImg;

  @NonNull
  public final ImageView networkSignalImg;

  @NonNull
  public final ImageView networkStatusSwitch;

  @NonNull
  public final TextView networkValueTv;

  @NonNull
  public final ImageView openHookIv;

  @NonNull
  public final LinearLayout openHookLl;

  @NonNull
  public final FrameLayout pbFl;

  @NonNull
  public final TextView phoneTv;

  /**
   * The four pl_quality TextViews are separate fields with no array or list over them, so code
   * that handles them as a group must name each one.
   */
  @NonNull
  public final TextView plQuality01;

  @NonNull
  public final TextView plQuality02;

  @NonNull
  public final TextView plQuality03;

  @NonNull
  public final TextView plQuality04;

  @NonNull
  public final ImageView plusImg;

  /**
   * As a ContentLoadingProgressBar, its show and hide calls are delayed by the library so that
   * very short loads do not flash the bar.
   */
  @NonNull
  public final ContentLoadingProgressBar progressSb;

  @NonNull
  public final TextView qsbTv;

  @NonNull
  public final ImageView rechargeQsbHook;

  @NonNull
  public final ImageView rechargeQsbImg;

  @NonNull
  public final TextView setHookTimeTv;

  @NonNull
  public final LinearLayout setHookTimeLl;

  @NonNull
  public final TextView userCenterTv;

  /**
   * Parameter names do not all match the fields: plQuality01Tv to plQuality04Tv fill plQuality01
   * to plQuality04, and setHookTime fills setHookTimeTv. Arguments are taken by position, so a new
   * view must be added at the same place in the parameter list and in the call inside bind.
   */
  public PopupFloatBallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alreadyHookDurationTv, @NonNull CircleImageView avatarImg,
      @NonNull TextView backHomeTv, @NonNull TextView canHookDurationTv,
      @NonNull View closeView, @NonNull TextView currentTimeTv,
      @NonNull LinearLayout endHookLl, @NonNull TextView endHookTipsTv,
      @NonNull TextView endHookTv, @NonNull TextView freeTimeTv,
      @NonNull ImageView gameOptHideFbSwitch, @NonNull TextView helpCenterTv,
      @NonNull TextView hookEndInfoTv, @NonNull TextView hookInfoTv,
      @NonNull ImageView minusImg, @NonNull ImageView networkSignalImg,
      @NonNull ImageView networkStatusSwitch, @NonNull TextView networkValueTv,
      @NonNull ImageView openHookIv, @NonNull LinearLayout openHookLl,
      @NonNull FrameLayout pbFl, @NonNull TextView phoneTv, @NonNull TextView plQuality01Tv,
      @NonNull TextView plQuality02Tv, @NonNull TextView plQuality03Tv,
      @NonNull TextView plQuality04Tv, @NonNull ImageView plusImg,
      @NonNull ContentLoadingProgressBar progressSb, @NonNull TextView qsbTv,
      @NonNull ImageView rechargeQsbHook, @NonNull ImageView rechargeQsbImg,
      @NonNull TextView setHookTime, @NonNull LinearLayout setHookTimeLl,
      @NonNull TextView userCenterTv) {
    this.rootView = rootView;
    this.alreadyHookDurationTv = alreadyHookDurationTv;
    this.avatarImg = avatarImg;
    this.backHomeTv = backHomeTv;
    this.canHookDurationTv = canHookDurationTv;
    this.closeView = closeView;
    this.currentTimeTv = currentTimeTv;
    this.endHookLl = endHookLl;
    this.endHookTipsTv = endHookTipsTv;
    this.endHookTv = endHookTv;
    this.freeTimeTv = freeTimeTv;
    this.gameOptHideFbSwitch = gameOptHideFbSwitch;
    this.helpCenterTv = helpCenterTv;
    this.hookEndInfoTv = hookEndInfoTv;
    this.hookInfoTv = hookInfoTv;
    this.minusImg = minusImg;
    this.networkSignalImg = networkSignalImg;
    this.networkStatusSwitch = networkStatusSwitch;
    this.networkValueTv = networkValueTv;
    this.openHookIv = openHookIv;
    this.openHookLl = openHookLl;
    this.pbFl = pbFl;
    this.phoneTv = phoneTv;
    this.plQuality01 = plQuality01Tv;
    this.plQuality02 = plQuality02Tv;
    this.plQuality03 = plQuality03Tv;
    this.plQuality04 = plQuality04Tv;
    this.plusImg = plusImg;
    this.progressSb = progressSb;
    this.qsbTv = qsbTv;
    this.rechargeQsbHook = rechargeQsbHook;
    this.rechargeQsbImg = rechargeQsbImg;
    this.setHookTimeTv = setHookTime;
    this.setHookTimeLl = setHookTimeLl;
    this.userCenterTv = userCenterTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFloatBallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFloatBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout params for the root without attaching it; when
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.popup_float_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in the order written below, from alreadyHookDuration to user_center_tv, and
   * stops at the first one findChildViewById cannot resolve; adding a view to the layout means
   * adding a lookup here, a constructor parameter and a field, all in matching positions.
   */
  @NonNull
  public static PopupFloatBallBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so that a missing view can be named in the error.
    int id;
    missingId: {
      // Each step writes id before the lookup, so when a break happens id still holds the id that
      // failed.
      id = R.id.alreadyHookDuration;
      // The generic return is cast to the declared type, so an element with this id but of another
      // view class throws ClassCastException here rather than breaking out.
      TextView alreadyHookDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHookDurationTv == null) {
        break missingId;
      }

      id = R.id.avatar_img;
      CircleImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      id = R.id.back_home_tv;
      TextView backHomeTv = ViewBindings.findChildViewById(rootView, id);
      if (backHomeTv == null) {
        break missingId;
      }

      id = R.id.canHookDuration;
      TextView canHookDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (canHookDurationTv == null) {
        break missingId;
      }

      id = R.id.close_view;
      // No cast narrower than View applies here, so only a missing close_view, not its class, can
      // fail this step.
      View closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeTv == null) {
        break missingId;
      }

      id = R.id.end_hook_ll;
      LinearLayout endHookLl = ViewBindings.findChildViewById(rootView, id);
      if (endHookLl == null) {
        break missingId;
      }

      id = R.id.end_hook_tips;
      TextView endHookTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (endHookTipsTv == null) {
        break missingId;
      }

      id = R.id.end_hook_tv;
      TextView endHookTv = ViewBindings.findChildViewById(rootView, id);
      if (endHookTv == null) {
        break missingId;
      }

      id = R.id.free_time_tv;
      TextView freeTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeTv == null) {
        break missingId;
      }

      id = R.id.game_opt_hide_fb_switch;
      ImageView gameOptHideFbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gameOptHideFbSwitch == null) {
        break missingId;
      }

      id = R.id.help_center_tv;
      TextView helpCenterTv = ViewBindings.findChildViewById(rootView, id);
      if (helpCenterTv == null) {
        break missingId;
      }

      id = R.id.hookEndInfoTv;
      TextView hookEndInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (hookEndInfoTv == null) {
        break missingId;
      }

      id = R.id.hook_info_tv;
      TextView hookInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (hookInfoTv == null) {
        break missingId;
      }

      id = R.id.minus_img;
      ImageView minusImg = ViewBindings.findChildViewById(rootView, id);
      if (minusImg == null) {
        break missingId;
      }

      id = R.id.network_signal_img;
      ImageView networkSignalImg = ViewBindings.findChildViewById(rootView, id);
      if (networkSignalImg == null) {
        break missingId;
      }

      id = R.id.network_status_switch;
      ImageView networkStatusSwitch = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusSwitch == null) {
        break missingId;
      }

      id = R.id.network_value_tv;
      TextView networkValueTv = ViewBindings.findChildViewById(rootView, id);
      if (networkValueTv == null) {
        break missingId;
      }

      id = R.id.open_hook_iv;
      ImageView openHookIv = ViewBindings.findChildViewById(rootView, id);
      if (openHookIv == null) {
        break missingId;
      }

      id = R.id.open_hook_ll;
      LinearLayout openHookLl = ViewBindings.findChildViewById(rootView, id);
      if (openHookLl == null) {
        break missingId;
      }

      id = R.id.pb_fl;
      FrameLayout pbFl = ViewBindings.findChildViewById(rootView, id);
      if (pbFl == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.pl_quality_01;
      // The local is named with a Tv suffix but is stored in plQuality01, which has none; the same
      // holds for the next three quality views.
      TextView plQuality01Tv = ViewBindings.findChildViewById(rootView, id);
      if (plQuality01Tv == null) {
        break missingId;
      }

      id = R.id.pl_quality_02;
      TextView plQuality02Tv = ViewBindings.findChildViewById(rootView, id);
      if (plQuality02Tv == null) {
        break missingId;
      }

      id = R.id.pl_quality_03;
      TextView plQuality03Tv = ViewBindings.findChildViewById(rootView, id);
      if (plQuality03Tv == null) {
        break missingId;
      }

      id = R.id.pl_quality_04;
      TextView plQuality04Tv = ViewBindings.findChildViewById(rootView, id);
      if (plQuality04Tv == null) {
        break missingId;
      }

      id = R.id.plus_img;
      ImageView plusImg = ViewBindings.findChildViewById(rootView, id);
      if (plusImg == null) {
        break missingId;
      }

      id = R.id.progress_sb;
      ContentLoadingProgressBar progressSb = ViewBindings.findChildViewById(rootView, id);
      if (progressSb == null) {
        break missingId;
      }

      id = R.id.qsb_tv;
      TextView qsbTv = ViewBindings.findChildViewById(rootView, id);
      if (qsbTv == null) {
        break missingId;
      }

      id = R.id.recharge_qsb_hook;
      ImageView rechargeQsbHook = ViewBindings.findChildViewById(rootView, id);
      if (rechargeQsbHook == null) {
        break missingId;
      }

      id = R.id.recharge_qsb_img;
      ImageView rechargeQsbImg = ViewBindings.findChildViewById(rootView, id);
      if (rechargeQsbImg == null) {
        break missingId;
      }

      id = R.id.set_hook_time;
      // Stored in setHookTimeTv by the constructor, although the local and the id lack the Tv
      // suffix.
      TextView setHookTime = ViewBindings.findChildViewById(rootView, id);
      if (setHookTime == null) {
        break missingId;
      }

      id = R.id.set_hook_time_ll;
      LinearLayout setHookTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (setHookTimeLl == null) {
        break missingId;
      }

      id = R.id.user_center_tv;
      TextView userCenterTv = ViewBindings.findChildViewById(rootView, id);
      if (userCenterTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a different root class throws
      // ClassCastException here even though all 34 children were found.
      return new PopupFloatBallBinding((LinearLayout) rootView, alreadyHookDurationTv, avatarImg,
          backHomeTv, canHookDurationTv, closeView, currentTimeTv, endHookLl, endHookTipsTv,
          endHookTv, freeTimeTv, gameOptHideFbSwitch, helpCenterTv, hookEndInfoTv, hookInfoTv,
          minusImg, networkSignalImg, networkStatusSwitch, networkValueTv, openHookIv, openHookLl,
          pbFl, phoneTv, plQuality01Tv, plQuality02Tv, plQuality03Tv, plQuality04Tv, plusImg,
          progressSb, qsbTv, rechargeQsbHook, rechargeQsbImg, setHookTime, setHookTimeLl, userCenterTv);
    }
    // For example, if the layout lacked qsb_tv, the first 28 lookups succeed, the 29th breaks out,
    // and the message carries the full name getResourceName returns for qsb_tv, in the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
