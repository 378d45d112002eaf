/*
 * Binds the activity_main layout to thirty-one typed child views plus its ConstraintLayout root,
 * so callers reach each widget through a final field instead of repeated findViewById calls.
 * inflate builds the tree from R.layout.activity_main and hands it to bind. bind looks each id up
 * in a fixed order and passes all the results to the constructor in one call. If any lookup
 * returns null, no binding is created and a NullPointerException names the missing resource. The
 * object holds only these references and keeps no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valnoria.gransaga.sttx.view.DownloadView;
import com.valnoria.yungransaga.jyqst.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; bind casts the view it is given to ConstraintLayout, so a
   * layout with a different root type fails there with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout announcementFl;

  /**
   * bannerRv and newsRv are RecyclerViews; the binding attaches no adapter or layout manager to
   * either, so they show no items until the caller supplies both.
   */
  @NonNull
  public final RecyclerView bannerRv;

  /**
   * A ConstraintLayout looked up by id under the root and held apart from rootView; the two are
   * different view objects.
   */
  @NonNull
  public final ConstraintLayout contentCL;

  @NonNull
  public final TextView cwkDesTv;

  @NonNull
  public final LinearLayout cwkLl;

  /**
   * Declared as DownloadView, not a plain FrameLayout; the typed assignment in bind throws
   * ClassCastException if the view with id download_apk_fl is of another class.
   */
  @NonNull
  public final DownloadView downloadApkFl;

  /**
   * Like every field here it is non-null once bind returns, so callers can drive the animation
   * without a null check.
   */
  @NonNull
  public final LottieAnimationView downloadLottieView;

  @NonNull
  public final LinearLayout downloadRewardLl;

  @NonNull
  public final ImageView exitImg;

  @NonNull
  public final TextView freeInfoTv;

  @NonNull
  public final TextView freeTimeTv;

  @NonNull
  public final TextView hookTimeTv;

  @NonNull
  public final TextView idTv;

  /**
   * Read as a TextView under id iv_announcement_text, so text can be set on it directly.
   */
  @NonNull
  public final TextView ivAnnouncementText;

  @NonNull
  public final TextView ktCwkTv;

  @NonNull
  public final ImageView mainBgImg;

  @NonNull
  public final TextView moreNewsTv;

  @NonNull
  public final FrameLayout newsGgFl;

  /**
   * newsGgLine and newsHdLine are typed only as View, so only View methods such as visibility
   * changes are available without a cast.
   */
  @NonNull
  public final View newsGgLine;

  @NonNull
  public final TextView newsGgTv;

  @NonNull
  public final FrameLayout newsHdFl;

  @NonNull
  public final View newsHdLine;

  @NonNull
  public final TextView newsHdTv;

  @NonNull
  public final RecyclerView newsRv;

  @NonNull
  public final TextView qsbTv;

  @NonNull
  public final ImageView rechargeQsbImg;

  @NonNull
  public final ImageView scanImg;

  @NonNull
  public final FrameLayout startGameFl;

  @NonNull
  public final ImageView startGameImg;

  @NonNull
  public final ImageView userImg;

  /**
   * Bound from id web_container, the same id ActivityWebViewBinding binds, so both bindings expect
   * a FrameLayout under that id.
   */
  @NonNull
  public final FrameLayout webContainer;

  /**
   * Stores each argument as given, with no checks. bind is the path that guarantees non-null
   * values, so a direct caller must supply every view itself and keep the argument order, which
   * follows the field order.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout announcementFl, @NonNull RecyclerView bannerRv,
      @NonNull ConstraintLayout contentCL, @NonNull TextView cwkDesTv, @NonNull LinearLayout cwkLl,
      @NonNull DownloadView downloadApkFl, @NonNull LottieAnimationView downloadLottieView,
      @NonNull LinearLayout downloadRewardLl, @NonNull ImageView exitImg,
      @NonNull TextView freeInfoTv, @NonNull TextView freeTimeTv, @NonNull TextView hookTimeTv,
      @NonNull TextView idTv, @NonNull TextView ivAnnouncementText, @NonNull TextView ktCwkTv,
      @NonNull ImageView mainBgImg, @NonNull TextView moreNewsTv, @NonNull FrameLayout newsGgFl,
      @NonNull View newsGgLine, @NonNull TextView newsGgTv, @NonNull FrameLayout newsHdFl,
      @NonNull View newsHdLine, @NonNull TextView newsHdTv, @NonNull RecyclerView newsRv,
      @NonNull TextView qsbTv, @NonNull ImageView rechargeQsbImg, @NonNull ImageView scanImg,
      @NonNull FrameLayout startGameFl, @NonNull ImageView startGameImg,
      @NonNull ImageView userImg, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.announcementFl = announcementFl;
    this.bannerRv = bannerRv;
    this.contentCL = contentCL;
    this.cwkDesTv = cwkDesTv;
    this.cwkLl = cwkLl;
    this.downloadApkFl = downloadApkFl;
    this.downloadLottieView = downloadLottieView;
    this.downloadRewardLl = downloadRewardLl;
    this.exitImg = exitImg;
    this.freeInfoTv = freeInfoTv;
    this.freeTimeTv = freeTimeTv;
    this.hookTimeTv = hookTimeTv;
    this.idTv = idTv;
    this.ivAnnouncementText = ivAnnouncementText;
    this.ktCwkTv = ktCwkTv;
    this.mainBgImg = mainBgImg;
    this.moreNewsTv = moreNewsTv;
    this.newsGgFl = newsGgFl;
    this.newsGgLine = newsGgLine;
    this.newsGgTv = newsGgTv;
    this.newsHdFl = newsHdFl;
    this.newsHdLine = newsHdLine;
    this.newsHdTv = newsHdTv;
    this.newsRv = newsRv;
    this.qsbTv = qsbTv;
    this.rechargeQsbImg = rechargeQsbImg;
    this.scanImg = scanImg;
    this.startGameFl = startGameFl;
    this.startGameImg = startGameImg;
    this.userImg = userImg;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create the root's layout params from it. Attaching
    // is deferred to the addView below, which needs a non-null parent when attachToParent is true
    // and otherwise throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out, skipping the constructor and reaching the
    // error code with id still holding the id that came back null.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first one in
      // this order is reported. For example, if both banner_rv and news_rv are absent, the message
      // names banner_rv.
      id = R.id.announcement_fl;
      FrameLayout announcementFl = ViewBindings.findChildViewById(rootView, id);
      if (announcementFl == null) {
        break missingId;
      }

      id = R.id.banner_rv;
      RecyclerView bannerRv = ViewBindings.findChildViewById(rootView, id);
      if (bannerRv == null) {
        break missingId;
      }

      id = R.id.contentCL;
      ConstraintLayout contentCL = ViewBindings.findChildViewById(rootView, id);
      if (contentCL == null) {
        break missingId;
      }

      id = R.id.cwk_des_tv;
      TextView cwkDesTv = ViewBindings.findChildViewById(rootView, id);
      if (cwkDesTv == null) {
        break missingId;
      }

      id = R.id.cwk_ll;
      LinearLayout cwkLl = ViewBindings.findChildViewById(rootView, id);
      if (cwkLl == null) {
        break missingId;
      }

      id = R.id.download_apk_fl;
      DownloadView downloadApkFl = ViewBindings.findChildViewById(rootView, id);
      if (downloadApkFl == null) {
        break missingId;
      }

      id = R.id.download_lottie_view;
      LottieAnimationView downloadLottieView = ViewBindings.findChildViewById(rootView, id);
      if (downloadLottieView == null) {
        break missingId;
      }

      id = R.id.download_reward_ll;
      LinearLayout downloadRewardLl = ViewBindings.findChildViewById(rootView, id);
      if (downloadRewardLl == null) {
        break missingId;
      }

      id = R.id.exitImg;
      ImageView exitImg = ViewBindings.findChildViewById(rootView, id);
      if (exitImg == null) {
        break missingId;
      }

      id = R.id.free_info_tv;
      TextView freeInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (freeInfoTv == null) {
        break missingId;
      }

      id = R.id.free_time_tv;
      TextView freeTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (freeTimeTv == null) {
        break missingId;
      }

      id = R.id.hook_time_tv;
      TextView hookTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (hookTimeTv == null) {
        break missingId;
      }

      id = R.id.id_tv;
      TextView idTv = ViewBindings.findChildViewById(rootView, id);
      if (idTv == null) {
        break missingId;
      }

      id = R.id.iv_announcement_text;
      TextView ivAnnouncementText = ViewBindings.findChildViewById(rootView, id);
      if (ivAnnouncementText == null) {
        break missingId;
      }

      id = R.id.kt_cwk_tv;
      TextView ktCwkTv = ViewBindings.findChildViewById(rootView, id);
      if (ktCwkTv == null) {
        break missingId;
      }

      id = R.id.main_bg_img;
      ImageView mainBgImg = ViewBindings.findChildViewById(rootView, id);
      if (mainBgImg == null) {
        break missingId;
      }

      id = R.id.more_news_tv;
      TextView moreNewsTv = ViewBindings.findChildViewById(rootView, id);
      if (moreNewsTv == null) {
        break missingId;
      }

      id = R.id.news_gg_fl;
      FrameLayout newsGgFl = ViewBindings.findChildViewById(rootView, id);
      if (newsGgFl == null) {
        break missingId;
      }

      id = R.id.news_gg_line;
      View newsGgLine = ViewBindings.findChildViewById(rootView, id);
      if (newsGgLine == null) {
        break missingId;
      }

      id = R.id.news_gg_tv;
      TextView newsGgTv = ViewBindings.findChildViewById(rootView, id);
      if (newsGgTv == null) {
        break missingId;
      }

      id = R.id.news_hd_fl;
      FrameLayout newsHdFl = ViewBindings.findChildViewById(rootView, id);
      if (newsHdFl == null) {
        break missingId;
      }

      id = R.id.news_hd_line;
      View newsHdLine = ViewBindings.findChildViewById(rootView, id);
      if (newsHdLine == null) {
        break missingId;
      }

      id = R.id.news_hd_tv;
      TextView newsHdTv = ViewBindings.findChildViewById(rootView, id);
      if (newsHdTv == null) {
        break missingId;
      }

      id = R.id.news_rv;
      RecyclerView newsRv = ViewBindings.findChildViewById(rootView, id);
      if (newsRv == null) {
        break missingId;
      }

      id = R.id.qsb_tv;
      TextView qsbTv = ViewBindings.findChildViewById(rootView, id);
      if (qsbTv == null) {
        break missingId;
      }

      id = R.id.recharge_qsb_img;
      ImageView rechargeQsbImg = ViewBindings.findChildViewById(rootView, id);
      if (rechargeQsbImg == null) {
        break missingId;
      }

      id = R.id.scanImg;
      ImageView scanImg = ViewBindings.findChildViewById(rootView, id);
      if (scanImg == null) {
        break missingId;
      }

      id = R.id.start_game_fl;
      FrameLayout startGameFl = ViewBindings.findChildViewById(rootView, id);
      if (startGameFl == null) {
        break missingId;
      }

      id = R.id.start_game_img;
      ImageView startGameImg = ViewBindings.findChildViewById(rootView, id);
      if (startGameImg == null) {
        break missingId;
      }

      id = R.id.userImg;
      ImageView userImg = ViewBindings.findChildViewById(rootView, id);
      if (userImg == null) {
        break missingId;
      }

      id = R.id.web_container;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups succeeded; the cast of rootView throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, announcementFl, bannerRv,
          contentCL, cwkDesTv, cwkLl, downloadApkFl, downloadLottieView, downloadRewardLl, exitImg,
          freeInfoTv, freeTimeTv, hookTimeTv, idTv, ivAnnouncementText, ktCwkTv, mainBgImg,
          moreNewsTv, newsGgFl, newsGgLine, newsGgTv, newsHdFl, newsHdLine, newsHdTv, newsRv, qsbTv,
          rechargeQsbImg, scanImg, startGameFl, startGameImg, userImg, webContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
